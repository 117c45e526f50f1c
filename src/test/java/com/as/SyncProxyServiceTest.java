/*
 * Drives the sync adapter binder returned by BaseSyncService directly, as the sync framework
 * would, and checks three runs. A plain sync runs the registered callback once, reports one I/O
 * exception and requests no further sync. A forced sync again runs the callback and reports one
 * I/O exception. A run that is both forced and expedited still runs the callback but finishes with
 * ALREADY_IN_PROGRESS. Across the two forced runs exactly one new sync request is made for the
 * account.
 */
package com.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.jf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncProxyServiceTest {

    @Test
    public void boundSyncAdapterRunsCallbackFinishesAndForcedSyncRequestsAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getString(R.string.js_sync_provider_authority);
        Account account = new Account(app.getString(R.string.js_sync_account_name), app.getString(R.string.js_sync_account_type));
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] callbacks = new int[1];
        SyncProxyService.setAccountSyncCallback(() -> callbacks[0]++);
        List<SyncResult> finished = new ArrayList<>();
        // Records each SyncResult in the order reported, so runs are checked by index 0, 1 and 2.
        ISyncContext syncContext = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.add(result);
            }
        };

        // asInterface gives the ISyncAdapter view of the binder that onBind returns for the sync
        // adapter action.
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(
                Robolectric.buildService(BaseSyncService.class).create().get().onBind(new Intent("android.content.SyncAdapter")));
        adapter.startSync(syncContext, authority, account, new Bundle());

        assertEquals(1, callbacks[0]);
        assertEquals(1, finished.get(0).stats.numIoExceptions);
        // Passing true creates the status record if none exists, so a run that requested nothing
        // reads as zero requests.
        assertEquals(0, ShadowContentResolver.getStatus(account, authority, true).syncRequests);

        Bundle forced = new Bundle();
        forced.putBoolean("force", true);
        adapter.startSync(syncContext, authority, account, forced);
        // The same bundle is reused, so the third run has both force and expedited set.
        forced.putBoolean("expedited", true);
        adapter.startSync(syncContext, authority, account, forced);

        assertEquals(3, callbacks[0]);
        assertEquals(1, finished.get(1).stats.numIoExceptions);
        assertSame(SyncResult.ALREADY_IN_PROGRESS, finished.get(2));
        assertEquals(1, ShadowContentResolver.getStatus(account, authority).syncRequests);
    }
}
