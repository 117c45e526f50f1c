package com.as;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jf.R;
import com.welvelix.common.ThLog;

/**
 * 管理账号以及账户的同步。
 */
public class AccountSyncManager {

    private static final ThLog gDebug = ThLog.createCommonLogger(AccountSyncManager.class.getSimpleName());

    private static final long SYNC_FREQUENCY = 9L;

    private static boolean sInited = false;

    private static ScreenOffEventReceiver sScreenOffEventReceiver;

    /**
     * Auth 是否进行过初始化
     *
     * @return true 初始化过， false: 没有进行初始化
     */
    public static boolean isInited() {
        return sInited;
    }

    /**
     * 初始化 Auth
     *
     * @param context 一般为 {@link android.app.Application#getApplicationContext()}　返回的上下文实例
     */
    public static void init(Context context) {
        if (sInited) {
            return;
        }

        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        String accountType = context.getString(R.string.js_sync_account_type);
        String accountName = context.getString(R.string.js_sync_account_name);
        String providerAuthority = context.getString(R.string.js_sync_provider_authority);
        Account account = new Account(accountName, accountType);
        gDebug.d("Inited. Account Type: " + accountType + ", account name: " + accountName + ", Provider Authority: " + providerAuthority);
        if (accountType.equals("[package_name].js.sync.account.type") || providerAuthority.equals("[package_name].js.sync.provider.authority")) {
            throw new IllegalStateException("The string jellyfish_sync_account_type and jellyfish_sync_provider_authority must be set. See strings_config_no_l10n.xml in the Jellyfish Lib.");
        }

        try {
            if (accountManager.getAccountsByType(accountType).length <= 0) {
                accountManager.addAccountExplicitly(account, null, Bundle.EMPTY);
                gDebug.d("Provider Authority: " + providerAuthority);
                ContentResolver.setIsSyncable(account, providerAuthority, 1);
                ContentResolver.setSyncAutomatically(account, providerAuthority, true);
                ContentResolver.setMasterSyncAutomatically(true);
            }

            // Clear out any pre-existing syncs
            ContentResolver.removePeriodicSync(account, providerAuthority, Bundle.EMPTY);
            ContentResolver.addPeriodicSync(account, providerAuthority, Bundle.EMPTY, SYNC_FREQUENCY);

            // make this start it straight away.
            triggerRefresh(context);
        } catch (SecurityException e) {
            gDebug.e(e);
        }

        IntentFilter screenOff = new IntentFilter();
        screenOff.addAction(Intent.ACTION_SCREEN_OFF);
        sScreenOffEventReceiver = new ScreenOffEventReceiver();
        screenOff.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(sScreenOffEventReceiver, screenOff);

        sInited = true;
    }

    /**
     * 触发同步操作
     *
     * @param context 上下文
     */
    public static void triggerRefresh(Context context) {
        gDebug.d("==> triggerRefresh");
        Bundle b = new Bundle();
        // Disable sync backoff and ignore sync preferences. In other words...perform sync NOW!
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        Account accountToSync = new Account(
                context.getString(R.string.js_sync_account_name),
                context.getString(R.string.js_sync_account_type));
        ContentResolver.requestSync(
                accountToSync,
                context.getString(R.string.js_sync_provider_authority),
                b);
    }

    private static class ScreenOffEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                triggerRefresh(context.getApplicationContext());
            }
        }
    }
}
