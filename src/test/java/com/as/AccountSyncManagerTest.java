/*
 * Checks under Robolectric that AccountSyncManager.init registers one sync account with the
 * configured name. It turns syncing on for the provider authority, adds a periodic sync and
 * requests one expedited sync at once. A later screen-off broadcast then requests one more.
 */
package com.as;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;

import com.jf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncManagerTest {

    @Test
    public void initAddsAccountTurnsOnSyncAndScreenOffRequestsSync() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = app.getString(R.string.js_sync_provider_authority);

        AccountSyncManager.init(app);

        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.js_sync_account_type));
        assertEquals(1, accounts.length);
        Account account = accounts[0];
        assertEquals(app.getString(R.string.js_sync_account_name), account.name);
        assertEquals(1, ContentResolver.getIsSyncable(account, authority));
        assertTrue(ContentResolver.getSyncAutomatically(account, authority));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        // PeriodicSync.period is in seconds, so the first periodic sync must run every 9 seconds.
        assertEquals(9L, ContentResolver.getPeriodicSyncs(account, authority).get(0).period);
        // The status object is read again after the broadcast, and the later assertion expects its
        // count to have risen from 1 to 2.
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        assertEquals(1, status.syncRequests);
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered through the main looper, so it is idled before the request
        // count is checked again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, status.syncRequests);
    }
}
