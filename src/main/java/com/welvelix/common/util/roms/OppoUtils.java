/*
 * Adapts the ROM checks to ColorOS, which it detects by a non-empty ro.build.version.opporom
 * property; that property also supplies the version name and the v3 comparison. Notch support
 * comes from a package-manager system feature, and notch height comes from parsing
 * ro.oppo.screen.heteromorphism. The float window screen is opened by its action alone.
 */
package com.welvelix.common.util.roms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class OppoUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("281F1F0B0A131F0B1C"));
    private static OppoUtils gInstance;
    private static final String OPPO_ROM = "ro.build.version.opporom";
    private static final String OPPO_SCREEN = "ro.oppo.screen.heteromorphism";
    private static final String PACKAGE_NAME_OPPO_SECURITY_CENTER = "com.coloros.safecenter";

    private OppoUtils() {
    }

    public static OppoUtils getInstance() {
        if (gInstance == null) {
            synchronized (OppoUtils.class) {
                if (gInstance == null) {
                    gInstance = new OppoUtils();
                }
            }
        }
        return gInstance;
    }

    public String getRomName() {
        return "coloros";
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(AndroidUtils.getSystemProperty(OPPO_ROM));
    }

    public static boolean oppoRomBiggerThanV3() {
        try {
            // Strips every "v", splits on dots and compares part by part with 3.0.0. "V3.1"
            // returns true at the second part, "V2.1" returns false at the first, and "V3.0.0"
            // reaches the third part and returns false. A two-part "3.0" returns true, and any
            // parse failure also returns true.
            String version = AndroidUtils.getSystemProperty(OPPO_ROM).toLowerCase().replace("v", "");
            String[] parts = version.split("\\.");
            int len = parts.length;
            for (int i = 0; i < len; i++) {
                Integer number = Integer.valueOf(parts[i]);
                if (i == 0) {
                    if (number.intValue() != 3) {
                        return number.compareTo(Integer.valueOf(3)) > 0;
                    }
                } else if (i == 1) {
                    if (number.intValue() != 0) {
                        return number.compareTo(Integer.valueOf(0)) > 0;
                    }
                }
            }
            if (len > 2) {
                return Integer.valueOf(parts[2]).compareTo(Integer.valueOf(0)) > 0;
            }
            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return true;
        }
    }

    public boolean isFloatWindowAllowed(Context context) {
        // Below API 19 this reports allowed without a check; from 19 on, app op 24 decides.
        return Build.VERSION.SDK_INT < 19 ? true : checkOp(context, 24);
    }

    public void openFloatWindowPermissionActivity(Context context) {
        // No component is set, so the system resolves the activity by action; a failed start is
        // only logged.
        Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    public String getRomVersionName() {
        return AndroidUtils.getSystemProperty(OPPO_ROM);
    }

    public boolean hasNotchInScreen(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public int getNotchHeight(Context context) {
        // Takes the part after the first colon, then the number after the first comma: "a:100,80"
        // gives 80. A value without those separators, or a non-numeric part, throws out of this
        // method.
        String str = AndroidUtils.getSystemProperty(OPPO_SCREEN).split(":")[1];
        return Integer.parseInt(str.split(",")[1]);
    }
}
