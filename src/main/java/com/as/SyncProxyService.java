package com.as;

import android.accounts.Account;
import android.content.Context;
import android.content.ISyncAdapterUnsyncableAccountCallback;
import android.content.ISyncContext;
import android.content.SyncResult;
import android.os.Bundle;

import com.welvelix.common.ThLog;

/**
 * 后台同步服务
 *
 */
public class SyncProxyService extends SyncAbstractService {

    private static final ThLog gDebug = ThLog.createCommonLogger(SyncProxyService.class.getSimpleName());

    private static AccountSyncCallback sAccountSyncCallback;

    public Context mAppContext;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SyncProxyService(final Context context) {
        // The context passed in here could be an Activity context. If it is, this could potentially
        // leak the Activity. We shouldn't do that.
        mAppContext = context.getApplicationContext();
    }

    /**
     * 请求同步
     */
    private void requestSync() {
        AccountSyncManager.triggerRefresh(mAppContext);
    }

    /**
     * 设置同步回调
     *
     * @param accountSyncCallback 同步回调
     */
    public static void setAccountSyncCallback(final AccountSyncCallback accountSyncCallback) {
        sAccountSyncCallback = accountSyncCallback;
    }

    @Override
    public void onUnsyncableAccount(ISyncAdapterUnsyncableAccountCallback cb) {
        try {
            cb.onUnsyncableAccountDone(true);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    public void startSync(ISyncContext context, String providerAuthority, Account account, Bundle bundle) {
        if (sAccountSyncCallback != null) {
            sAccountSyncCallback.onPerformSync();
        }
        try {
            SyncResult result = new SyncResult();
            //Indicate we've got an error here.
            result.stats.numIoExceptions = 1;
            if (bundle != null && bundle.getBoolean("force", false)) {
                if (bundle.getBoolean("expedited", false)) {
                    context.onFinished(SyncResult.ALREADY_IN_PROGRESS);
                } else {
                    context.onFinished(result);
                    requestSync();
                }
                return;
            }

            //Indicate we've got an error here.
            context.onFinished(result);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    public void cancelSync(ISyncContext context) {
        requestSync();
    }
}
