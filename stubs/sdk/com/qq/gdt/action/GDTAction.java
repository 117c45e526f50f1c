// Stand-in for the Tencent GDT (Guangdiantong) user action SDK's GDTAction, which no Maven
// registry serves. Keeps what it is given so that it can be read back; sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        CALLS.add(new Object[]{"init", context, userActionSetId, appSecretKey});
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channel) {
        CALLS.add(new Object[]{"init", context, userActionSetId, appSecretKey, channel});
    }

    public static void logAction(String actionType) {
        CALLS.add(new Object[]{"logAction", actionType});
    }
}
