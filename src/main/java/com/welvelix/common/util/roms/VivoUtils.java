/*
 * Adapts the ROM checks to Vivo devices, which it detects by "vivo" in the model name or by an
 * installed com.iqoo.secure package. The float window request opens that package's main guide
 * activity, and heads-up notifications are always reported off. Notch support is read by
 * reflection from android.util.FtFeature, and the notch height is a fixed 32 dp.
 */
package com.welvelix.common.util.roms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public class VivoUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3106190B0A131F0B1C"));
    private static VivoUtils gInstance;
    private static final int NOTCH_IN_SCREEN_VIVO = 32;
    private static final String PACKAGE_NAME_VIVO_SECURITY_CENTER = "com.iqoo.secure";

    private VivoUtils() {
    }

    public static VivoUtils getInstance() {
        if (gInstance == null) {
            synchronized (VivoUtils.class) {
                if (gInstance == null) {
                    gInstance = new VivoUtils();
                }
            }
        }
        return gInstance;
    }

    public String getRomName() {
        return "funtouch";
    }

    public static boolean isVivo() {
        // The model match is case-sensitive, so only a lowercase "vivo" in Build.MODEL counts;
        // otherwise the package check decides.
        return Build.MODEL.contains("vivo") || AndroidUtils.isAppInstalled(AppContext.get(), "com.iqoo.secure");
    }

    public boolean isHeadsUpNotificationAllowed(Context context) {
        return false;
    }

    public boolean isFloatWindowAllowed(Context context) {
        // Below API 19 this reports allowed without a check; from 19 on, app op 24 decides.
        return Build.VERSION.SDK_INT < 19 ? true : checkOp(context, 24);
    }

    public void openFloatWindowPermissionActivity(Context context) {
        openSecurityCenterApp(context);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so any Context can launch the activity; a failed start is only
     * logged.
     */
    private void openSecurityCenterApp(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    public String getRomVersionName() {
        return AndroidUtils.getSystemProperty("ro.vivo.os.version");
    }

    public boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            // Passes feature number 32 to the static isFeatureSupport; any reflection failure
            // leaves the result false.
            ret = (Boolean) FtFeature.getMethod("isFeatureSupport", Integer.TYPE).invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (Exception e) {
            gDebug.e(e);
        }
        return ret;
    }

    public int getNotchHeight(Context context) {
        // Always returns 32 dp converted to pixels, whether or not the device reports a notch.
        return DensityUtils.dpToPx(context, 32.0f);
    }
}
