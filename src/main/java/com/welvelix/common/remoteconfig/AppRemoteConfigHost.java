/*
 * Static accessors over a single ConfigProxy store that holds three remote-config settings. The
 * test and force-refresh flags default to false and are read by AppRemoteConfigController.init, so
 * a change takes effect the next time init runs. The install source defaults to "unknown" when
 * unset.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.ConfigProxy;

public class AppRemoteConfigHost {

    private static final String CONFIG_FILE_NAME = "app_remote_config";

    private static final ConfigProxy gConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);

    private static final String KEY_TEST_ENABLED = "test_enabled";
    private static final String KEY_FORCE_REFRESH_ENABLED = "force_refresh_enabled";
    private static final String KEY_INSTALL_SOURCE = "install_source";

    public static void flush(Context context) {
        gConfigProxy.flush(context);
    }

    /**
     * Returns if test mode is enabled.
     */
    public static boolean isTestEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_TEST_ENABLED, false);
    }

    /**
     * Enables or disables test mode for remote config.
     */
    public static boolean setTestEnabled(Context context, boolean enabled) {
        // Returns the proxy's result for the write, while setInstallSource discards its result.
        return gConfigProxy.setValue(context, KEY_TEST_ENABLED, enabled);
    }

    /**
     * Returns if force refresh mode is enabled.
     */
    public static boolean isForceRefreshEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_FORCE_REFRESH_ENABLED, false);
    }

    /**
     * Enables or disables force refresh mode for remote config.
     */
    public static boolean setForceRefreshEnabled(Context context, boolean enabled) {
        // Like setTestEnabled, this returns whatever ConfigProxy.setValue reports.
        return gConfigProxy.setValue(context, KEY_FORCE_REFRESH_ENABLED, enabled);
    }

    public static String getInstallSource(Context context) {
        return gConfigProxy.getValue(context, KEY_INSTALL_SOURCE, "unknown");
    }

    public static void setInstallSource(Context context, String installSource) {
        // The result of the write is ignored, so a failed save is not visible to the caller.
        gConfigProxy.setValue(context, KEY_INSTALL_SOURCE, installSource);
    }

}
