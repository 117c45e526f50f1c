/*
 * Adapts the ROM checks to MIUI, which it detects by a non-empty ro.miui.ui.version.name property.
 * That property also drives the version tests and the choice of permission screen. Float window
 * and camera requests both go to one permission editor, chosen by version and launched only after
 * the package manager confirms that an activity resolves it. Float window state uses app ops from
 * API 19 and an application-info flag below that.
 */
package com.welvelix.common.util.roms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class MiuiUtils extends RomUtilsController.BaseRomUtils {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2A061A0D0A131F0B1C"));
    private static MiuiUtils gInstance;

    private MiuiUtils() {
    }

    public static MiuiUtils getInstance() {
        if (gInstance == null) {
            synchronized (MiuiUtils.class) {
                if (gInstance == null) {
                    gInstance = new MiuiUtils();
                }
            }
        }
        return gInstance;
    }

    public String getRomName() {
        return "miui";
    }

    public static boolean isMiui() {
        // Only the version property is consulted here; there is no installed-package fallback.
        return !TextUtils.isEmpty(getVersionName());
    }

    public static boolean isV5() {
        // Compares the whole property case-insensitively with one value, so "V5" matches but
        // "V5.1" does not; isV6 and isV7 work the same way.
        return "v5".equalsIgnoreCase(getVersionName());
    }

    public static boolean isV6() {
        return "v6".equalsIgnoreCase(getVersionName());
    }

    public static boolean isV7() {
        return "v7".equalsIgnoreCase(getVersionName());
    }

    public static boolean isGlobal() {
        // Any value other than zh-CN counts as global, including an empty property, since
        // equalsIgnoreCase on null returns false.
        return !"zh-CN".equalsIgnoreCase(AndroidUtils.getSystemProperty("ro.product.locale"));
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.miui.ui.version.name");
    }

    public String getRomVersionName() {
        return getVersionName();
    }

    public boolean isAutoStartAllowed(Context context) {
        return false;
    }

    public boolean isHeadsUpNotificationAllowed(Context context) {
        return false;
    }

    public void openPermissionManagerActivity(Context context) {
        // A null version name skips every launch and only logs.
        String rom = getRomVersionName();
        if (rom != null) {
            Intent intent;
            // V5 uses the standard app-details settings screen for this package. V6 and V7 use the
            // security center's AppPermissionsEditorActivity, and every other version uses
            // PermissionsEditorActivity; both receive the package through extra_pkgname.
            if (rom.equalsIgnoreCase("V5")) {
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (rom.equalsIgnoreCase("V6") || rom.equalsIgnoreCase("V7")) {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            } else {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
            }
            // Checking resolution first means an absent editor activity is logged instead of
            // thrown. A start that still fails is logged as well.
            if (isIntentAvailable(context, intent)) {
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    gDebug.e(e);
                    return;
                }
            }
            gDebug.e("Intent is not available!");
            return;
        }
        gDebug.e("failed to get the MIUI version Name!");
    }

    /**
     * Checks that some activity resolves the intent before it is started.
     * A null intent or a lookup error gives false.
     */
    private static boolean isIntentAvailable(Context context, Intent intent) {
        boolean z = false;
        if (intent != null) {
            try {
                // One resolved activity is enough for the intent to count as available.
                if (context.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0) {
                    z = true;
                }
            } catch (Exception e) {
                gDebug.e("Exception", e);
                return false;
            }
        }
        return z;
    }

    public boolean isFloatWindowAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            return checkOp(context, 24);
        }
        // Below API 19 the ApplicationInfo flags are read directly. 134217728 is bit 27 (1 << 27),
        // and the window counts as allowed only when that bit is set.
        gDebug.i("Miui ApplicationInfo flag: " + context.getApplicationInfo().flags);
        if ((context.getApplicationInfo().flags & 134217728) != 0) {
            return true;
        }
        return false;
    }

    public void openFloatWindowPermissionActivity(Context context) {
        // Float window and camera requests share the one version-selected editor screen.
        openPermissionManagerActivity(context);
    }

    public boolean isCameraAllowed(Context context) {
        return Build.VERSION.SDK_INT < 19 ? true : checkOp(context, 26);
    }

    public void openCameraPermissionActivity(Context context) {
        openPermissionManagerActivity(context);
    }
}
