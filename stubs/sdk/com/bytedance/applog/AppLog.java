// Stand-in for the ByteDance AppLog (OceanEngine) SDK's AppLog, which no Maven registry serves.
// Keeps what it is given so that it can be read back; sends nothing. With no server, the AB config
// stays empty and no ssid is assigned; the device id is made on this device at init.
package com.bytedance.applog;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    private static String sDid;

    public static void init(Context context, InitConfig config) {
        CALLS.add(new Object[]{"init", context, config});
        if (sDid == null) {
            sDid = UUID.randomUUID().toString();
        }
    }

    public static void onEventV3(String event) {
        CALLS.add(new Object[]{"onEventV3", event});
    }

    public static void onEventV3(String event, Bundle params) {
        CALLS.add(new Object[]{"onEventV3", event, params});
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        CALLS.add(new Object[]{"setHeaderInfo", header});
    }

    public static void onResume(Context context) {
        CALLS.add(new Object[]{"onResume", context});
    }

    public static void onPause(Context context) {
        CALLS.add(new Object[]{"onPause", context});
    }

    /** AB values come from the server; with none, every key gives its default. */
    public static <T> T getAbConfig(String key, T defaultValue) {
        return defaultValue;
    }

    /** Assigned by the server, so none here. */
    public static String getSsid() {
        return null;
    }

    public static String getDid() {
        return sDid;
    }
}
