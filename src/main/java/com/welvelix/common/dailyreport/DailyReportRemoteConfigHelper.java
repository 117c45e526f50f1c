/*
 * Reads the daily-report settings from the remote config object stored under "com_DailyReport".
 * Each getter fetches that object again and falls back when it is absent: time periods fall back
 * to the caller's default, the minimum version code to 0, and the feature ids and preference
 * parameters to null.
 */
package com.welvelix.common.dailyreport;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.RemoteConfigKey;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

public class DailyReportRemoteConfigHelper {

    private static final String KEY_DAILY_REPORT = "com_DailyReport";
    private static final String JSON_KEY_DELAY_TIME_SINCE_FRESH_INSTALL = "DelayTimeSinceFreshInstall";
    private static final String JSON_KEY_INTERVAL = "Interval";
    private static final String JSON_KEY_MIN_APP_VERSION_CODE = "MinAppVersionCode";
    private static final String JSON_KEY_FEATURE_IDS = "FeatureIds";
    private static final String JSON_KEY_PREFERENCE_REPORT_PARAMETER = "PreferenceReportParameter";

    private static ThJSONObject getJsonData() {
        return AppRemoteConfigController.getInstance().getJsonObject(new RemoteConfigKey(KEY_DAILY_REPORT), null);
    }

    static long getSkipTimeSinceInstall(long defaultValue) {
        ThJSONObject json = getJsonData();
        if (json == null) {
            return defaultValue;
        }
        return json.getTimePeriod(JSON_KEY_DELAY_TIME_SINCE_FRESH_INSTALL, defaultValue);
    }

    static long getInterval(long defaultValue) {
        ThJSONObject json = getJsonData();
        if (json == null) {
            return defaultValue;
        }
        return json.getTimePeriod(JSON_KEY_INTERVAL, defaultValue);
    }

    /**
     * Returns 0 when unset. Callers treat any value of 0 or less as no minimum.
     */
    static long getMinAppVersionCode() {
        ThJSONObject json = getJsonData();
        if (json == null) {
            return 0;
        }
        return json.getLong(JSON_KEY_MIN_APP_VERSION_CODE, 0);
    }

    /**
     * Null means there is nothing to report; DRService also stops on an empty array.
     */
    static String[] getFeatureIds() {
        ThJSONObject json = getJsonData();
        if (json == null) {
            return null;
        }
        return json.getStringArray(JSON_KEY_FEATURE_IDS, null);
    }

    /**
     * Each element is an object with file_name, key and type, read by
     * PreferenceFeatureReportHandler.getItem.
     */
    static ThJSONArray getPreferenceReportParameter() {
        ThJSONObject json = getJsonData();
        if (json == null) {
            return null;
        }
        return json.getJSONArray(JSON_KEY_PREFERENCE_REPORT_PARAMETER);
    }
}
