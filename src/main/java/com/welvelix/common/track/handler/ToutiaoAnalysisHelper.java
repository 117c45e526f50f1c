package com.welvelix.common.track.handler;

import com.bytedance.applog.AppLog;

/**
 * Static accessors that read an A/B test value, the ssid and the device id directly from ByteDance
 * AppLog.
 */
public class ToutiaoAnalysisHelper {

    public static String getABTestValue(String key) {
        // Passes null as the second argument alongside the key.
        return AppLog.getAbConfig(key, null);
    }

    public static String getSSID() {
        return AppLog.getSsid();
    }

    public static String getDid() {
        return AppLog.getDid();
    }
}
