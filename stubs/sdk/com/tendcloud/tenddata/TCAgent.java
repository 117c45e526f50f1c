// Stand-in for the TalkingData App Analytics SDK's TCAgent, which no Maven registry serves.
// Keeps what it is given so that it can be read back; sends nothing.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCAgent {
    public static boolean LOG_ON = true;

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId, String channel) {
        CALLS.add(new Object[]{"init", context, appId, channel});
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        CALLS.add(new Object[]{"setReportUncaughtExceptions", enabled});
    }

    public static void onEvent(Context context, String eventId) {
        CALLS.add(new Object[]{"onEvent", context, eventId});
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        CALLS.add(new Object[]{"onEvent", context, eventId, label, map});
    }

    public static void onPageStart(Context context, String pageName) {
        CALLS.add(new Object[]{"onPageStart", context, pageName});
    }

    public static void onPageEnd(Context context, String pageName) {
        CALLS.add(new Object[]{"onPageEnd", context, pageName});
    }
}
