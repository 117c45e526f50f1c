// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:asms), which no Maven
// registry serves. Keeps what it is given so that it can be read back; sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    public static void onEvent(Context context, String eventId) {
        CALLS.add(new Object[]{"onEvent", context, eventId});
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        CALLS.add(new Object[]{"onEvent", context, eventId, map});
    }

    public static void setPageCollectionMode(PageMode mode) {
        CALLS.add(new Object[]{"setPageCollectionMode", mode});
    }

    public static void onPageStart(String viewName) {
        CALLS.add(new Object[]{"onPageStart", viewName});
    }

    public static void onResume(Context context) {
        CALLS.add(new Object[]{"onResume", context});
    }

    public static void onPause(Context context) {
        CALLS.add(new Object[]{"onPause", context});
    }
}
