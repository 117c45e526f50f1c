/*
 * Adapts the shared ROM checks to Smartisan devices, which it detects by a non-empty
 * ro.smartisan.version property. RomUtilsController picks the single instance when that probe
 * succeeds. Callers then use it to test app-op state and to open the security center's permission
 * screen.
 */
package com.welvelix.common.util.roms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class ChuiziUtils extends RomUtilsController.BaseRomUtils {
    private static ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("24071A0D250E2313060317"));
    private static ChuiziUtils gInstance;
    private static final String PACKAGE_NAME_SMARTISAN_SECURITY_CENTER = "com.smartisanos.security";

    private ChuiziUtils() {
    }

    /**
     * Creates the one instance lazily and checks again inside the class lock, so two racing
     * threads do not both construct it.
     */
    public static ChuiziUtils getInstance() {
        if (gInstance == null) {
            synchronized (ChuiziUtils.class) {
                if (gInstance == null) {
                    gInstance = new ChuiziUtils();
                }
            }
        }
        return gInstance;
    }

    public String getRomName() {
        return "smartisan";
    }

    public static boolean isSmartisan() {
        return !TextUtils.isEmpty(getVersionName());
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.smartisan.version");
    }

    public String getRomVersionName() {
        return getVersionName();
    }

    public boolean isFloatWindowAllowed(Context context) {
        // Below API 19 this reports the permission as granted without asking; from 19 on, checkOp
        // with app op 24 decides.
        return Build.VERSION.SDK_INT < 19 ? true : checkOp(context, 24);
    }

    public void openFloatWindowPermissionActivity(Context context) {
        // Opens the switched-permissions activity by explicit class. The "index" extra selects the
        // entry: 16 here and 14 on the camera screen.
        Intent intent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
        intent.setClassName(PACKAGE_NAME_SMARTISAN_SECURITY_CENTER, "com.smartisanos.security.SwitchedPermissions");
        intent.putExtra("index", 16);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Start intent failed", e);
        }
    }

    public boolean isCameraAllowed(Context context) {
        return Build.VERSION.SDK_INT < 19 ? true : checkOp(context, 26);
    }

    public void openCameraPermissionActivity(Context context) {
        Intent intent = new Intent("com.smartisanos.security.action.SWITCHED_PERMISSIONS_NEW");
        intent.setClassName(PACKAGE_NAME_SMARTISAN_SECURITY_CENTER, "com.smartisanos.security.SwitchedPermissions");
        intent.putExtra("index", 14);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("Start intent failed", e);
        }
    }

    public boolean isAutoStartAllowed(Context context) {
        // Auto-start is always reported as not allowed, which overrides the base class default of
        // true.
        return false;
    }
}
