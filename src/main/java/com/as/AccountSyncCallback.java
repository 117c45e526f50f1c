package com.as;

/**
 * 账户同步回调
 *
 */
public interface AccountSyncCallback {

    /**
     * 系统开始同步时调用
     */
    void onPerformSync();
}
