package com.welvelix.goodweather.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvelix.common.ConfigProxy;

/**
 * The app's own settings, kept in the "main" preferences file.
 */
public class ConfigHost {

    private static final String CONFIG_FILE_NAME = "main";

    /**
     * One proxy over the "main" file, shared by every getter and setter here.
     */
    private static final ConfigProxy gConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);

    /**
     * These key strings are the names stored in the preferences file; renaming one loses the saved
     * value.
     */
    private static final String KEY_AGREE_CHINA_PRIVACY_POLICY = "agree_china_privacy_policy";
    private static final String KEY_COLLECT_USER_DATA_ALLOWED = "collect_user_data_allowed";
    private static final String KEY_LAST_UPDATE_LOCAL_DATA_FROM_REMOTE_SOURCE_TIME = "last_update_local_data_from_remote_source_time";

    /**
     * The time the app was first installed, or 0 when the package manager does not know it.
     */
    public static long getInstallTime(Context context) {
        try {
            // Milliseconds since the epoch; updates keep the time of the first install.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The consent given in the privacy policy dialog; the landing screen reads the same value.
     */
    public static boolean isAgreementAgreed(Context context) {
        // False until a consent has been stored.
        return gConfigProxy.getValue(context, KEY_AGREE_CHINA_PRIVACY_POLICY, false);
    }

    public static boolean setIsAgreementAgreed(Context context, boolean agreed) {
        return gConfigProxy.setValue(context, KEY_AGREE_CHINA_PRIVACY_POLICY, agreed);
    }

    /**
     * Writes the same key as setIsAgreementAgreed, so either setter changes the one stored
     * consent.
     */
    public static boolean setAgreeChinaPrivacyPolicy(Context context, boolean agreed) {
        return setIsAgreementAgreed(context, agreed);
    }

    /**
     * Allowed until the user turns it off in the privacy settings.
     */
    public static boolean isCollectUserDataAllowed(Context context) {
        return gConfigProxy.getValue(context, KEY_COLLECT_USER_DATA_ALLOWED, true);
    }

    public static boolean setIsCollectUserDataAllowed(Context context, boolean allowed) {
        return gConfigProxy.setValue(context, KEY_COLLECT_USER_DATA_ALLOWED, allowed);
    }

    /**
     * When the local weather data was last refreshed from the server, 0 if never.
     */
    public static long getLastUpdateLocalDataFromRemoteSourceTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_UPDATE_LOCAL_DATA_FROM_REMOTE_SOURCE_TIME, 0L);
    }

    public static boolean setLastUpdateLocalDataFromRemoteSourceTime(Context context, long timeInMillis) {
        // The value read back by getLastUpdateLocalDataFromRemoteSourceTime.
        return gConfigProxy.setValue(context, KEY_LAST_UPDATE_LOCAL_DATA_FROM_REMOTE_SOURCE_TIME, timeInMillis);
    }
}
