/*
 * Persists three values for the remote config: the id of the last fetched config, its JSON content
 * as text, and the time of the last server reply. All three go through one static ConfigProxy
 * store. Each getter passes its own fallback: null for the two strings and 0 for the refresh time.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.ConfigProxy;

/**
 * TRC缓存的配置及设置
 */
public class TrcCache {

    private static final String KEY_LAST_CONFIG_ID = "last_config_id";
    private static final String KEY_CONFIG_CONTENT = "config_content";
    private static final String KEY_LAST_REFRESH_TIME = "last_refresh_time";

    /**
     * The only store used here; the three key constants above are the only entries this class
     * reads or writes in it.
     */
    private static ConfigProxy gConfigProxy = new ConfigProxy("think_remote_config");

    /**
     * 获取缓存上一次config id
     * @param context
     * @return
     */
    public static String getLastConfigId(final Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_CONFIG_ID, null);
    }

    /**
     * 缓存上一次config id
     * @param context
     * @param configId
     */
    public static void setLastConfigId(final Context context, String configId) {
        gConfigProxy.setValue(context, KEY_LAST_CONFIG_ID, configId);
    }

    /**
     * 获取缓存的上一次config的内容
     * @param context
     * @return
     */
    public static String getConfigContent(final Context context) {
        return gConfigProxy.getValue(context, KEY_CONFIG_CONTENT, null);
    }

    /**
     * 缓存上一次config的内容
     * @param context
     * @param configContent
     */
    public static void setConfigContent(final Context context, String configContent) {
        gConfigProxy.setValue(context, KEY_CONFIG_CONTENT, configContent);
    }

    /**
     * 获取上次从服务端刷新的时间
     * @param context
     * @return
     */
    public static long getLastRefreshTime(final Context context) {
        // 0 means no refresh has been recorded. TrcHelper.refresh treats a value <= 0 as a reason
        // to fetch at once, and refreshIfNotIn then sees an elapsed time far beyond any period.
        return gConfigProxy.getValue(context, KEY_LAST_REFRESH_TIME, 0L);
    }

    /**
     * 更新上次从服务端刷新时间
     * @param context
     * @param refreshTime
     */
    public static void setLastRefreshTime(final Context context, long refreshTime) {
        // TrcHelper writes this only after a server reply, on success or on no change, so a failed
        // fetch leaves the refresh timer running.
        gConfigProxy.setValue(context, KEY_LAST_REFRESH_TIME, refreshTime);
    }

    /**
     * 清除缓存
     * @param context
     */
    public static void clear(final Context context) {
        gConfigProxy.clearData(context);
    }
}
