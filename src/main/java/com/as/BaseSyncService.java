package com.as;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 账户同步服务基类
 *
 */
public class BaseSyncService extends Service {

    protected SyncProxyService mSyncProxyService;

    @Override
    public void onCreate() {
        super.onCreate();
        mSyncProxyService = new SyncProxyService(this);
    }

    /**
     * 绑定服务时返回同步代理的 Binder
     *
     * @param i intent
     * @return 返回一个 {@link android.os.IBinder} 实例
     */
    @Override
    public IBinder onBind(Intent i) {
        return mSyncProxyService != null ? mSyncProxyService.asBinder() : null;
    }
}
