/*
 * Adapts the shared ROM checks to EMUI, which it detects by the ro.build.version.emui property or
 * an installed com.huawei.systemmanager package. Permission queries return fixed answers, and one
 * method opens the system manager's protect screen. Notch data comes from reflection on a Huawei
 * framework class loaded through the caller's class loader. Each reflective or launch failure is
 * logged and turned into a neutral result.
 */
package com.welvelix.common.util.roms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class HuaweiUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2F1A0E133A0E2313060317"));
    private static HuaweiUtils gInstance;

    private HuaweiUtils() {
    }

    public static HuaweiUtils getInstance() {
        if (gInstance == null) {
            synchronized (HuaweiUtils.class) {
                if (gInstance == null) {
                    gInstance = new HuaweiUtils();
                }
            }
        }
        return gInstance;
    }

    public String getRomName() {
        return "emui";
    }

    public static boolean isEmui() {
        // Either test is enough, so a device with an empty version property still counts when the
        // system manager app is installed.
        return !TextUtils.isEmpty(getVersionName())
                || AndroidUtils.isAppInstalled(AppContext.get(), "com.huawei.systemmanager");
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.build.version.emui");
    }

    public String getRomVersionName() {
        return getVersionName();
    }

    /**
     * Auto-start, heads-up notifications and background running (this method and the next two) are
     * all reported as not allowed, unlike the base defaults of true.
     */
    public boolean isAutoStartAllowed(Context context) {
        return false;
    }

    public boolean isHeadsUpNotificationAllowed(Context context) {
        return false;
    }

    public boolean isBackgroundRunningAllowed(Context context) {
        return false;
    }

    public void openBackgroundRunningManagerActivity(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }
    }

    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // Invokes the static hasNotchInScreen; for a static method the receiver argument is
            // ignored. Any failure, including an absent class, leaves the result false.
            ret = (Boolean) HwNotchSizeUtil.getMethod("hasNotchInScreen").invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }
        return ret;
    }

    public int getNotchHeight(Context context) {
        // The array starts as {0, 0}, so a failed reflective call still yields a height of 0. On
        // success, getNotchSize's array is read at index 1, e.g. {100, 80} gives 80.
        int[] ret = new int[]{0, 0};
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            ret = (int[]) HwNotchSizeUtil.getMethod("getNotchSize").invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            gDebug.e("Exception", e);
        }
        return ret[1];
    }
}
