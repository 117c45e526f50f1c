// Stand-in for the Umeng common SDK's UMConfigure (com.umeng.umsdk:common), which no Maven
// registry serves. Keeps what it is given so that it can be read back; sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        CALLS.add(new Object[]{"init", context, appKey, channel, deviceType, pushSecret});
    }

    public static void setLogEnabled(boolean enabled) {
        CALLS.add(new Object[]{"setLogEnabled", enabled});
    }
}
