/*
 * Static helpers that check and open Android's special-access settings: notification listener
 * access, overlay (float window) permission, usage access, accessibility, and the app details
 * page. Status checks return PermissionUtil's PermissionGranted or PermissionNotGranted codes. The
 * openers start a settings screen and, for notification, usage and accessibility, also show
 * CommonGuideDialogActivity over it. Failures to open those three screens are logged and reported
 * as EasyTracker events. The accessibility guide reads its service name from PermissionController,
 * so PermissionController.init must have run first.
 */
package com.welvelix.common.permissionguide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.track.EasyTracker;

import java.lang.reflect.Method;

public class PermissionHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("PermissionHelper");

    /**
     * Any exception escaping the jump, including one thrown while showing the guide, is caught
     * here, logged and reported as an event.
     */
    public static void performBindNotification(Activity activity) {
        try {
            jumpToBindNotificationPermissionActivity(activity);
        } catch (Exception e) {
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_NOTIFICATION_PERMISSION_FAILED, null);
            gDebug.e("Jump to bind notification permission activity failed", e);
        }
    }

    /**
     * Opens the MIUI security center permission editor for this package; if that activity is
     * missing or cannot be started, the failure is only logged.
     */
    public static void guideEnablePermissionOpenActivityFromBackgroundForMiui(Activity activity) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            activity.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("guideEnablePermissionOpenActivityFromBackgroundForMiui failed", e);
        }
    }

    /**
     * Tries the standard notification listener settings action first, then an explicit Settings
     * activity with the access fragment; the guide dialog is shown only if one of them started.
     */
    private static void jumpToBindNotificationPermissionActivity(Activity activity) {
        boolean openGuideDialog = true;
        try {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent);
            } catch (Exception ex) {
                gDebug.e("Device not support Notification Access Settings, e: ", e);
                openGuideDialog = false;
            }
        }

        if (openGuideDialog) {
            openBindNotificationGuide(activity);
        }
    }

    private static void openBindNotificationGuide(Activity activity) {
        CommonGuideDialogActivity.show(activity, 0);
    }

    /**
     * API 23 and above asks Settings.canDrawOverlays; API 19 to 22 reads app op 24 through
     * checkOp; below 19 the permission is reported granted. This method never returns
     * PermissionUnknown.
     */
    public static int isFloatWindowAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? PermissionUtil.PermissionGranted : PermissionUtil.PermissionNotGranted;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return checkOp(context, 24) ? PermissionUtil.PermissionGranted : PermissionUtil.PermissionNotGranted;
            } else {
                return PermissionUtil.PermissionGranted;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkOp(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class appOpsManagerClass = AppOpsManager.class;
                Method method = appOpsManagerClass.getMethod("checkOp", int.class, int.class, String.class);
                method.setAccessible(true);
                int mode = (Integer) method.invoke(manager, op,
                        Binder.getCallingUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                gDebug.e(e);
            }
        } else {
            gDebug.e("Below API 19 cannot invoke!");
        }

        return false;
    }

    /**
     * Returns false below API 23 or when the overlay settings screen for this package cannot be
     * started, and true once startActivity returns.
     */
    public static boolean startFloatWindowActivity(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }

    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean openAppDetail(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
            return false;
        }
        return true;
    }

    /**
     * Notification listener access matters from API 18 and usage access from API 22; accessibility
     * always matters.
     */
    public static boolean shouldCareBindNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean shouldCareUsageAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public static boolean shouldCareAccessibility() {
        return true;
    }

    @SuppressWarnings("WeakerAccess,RedundantSuppression")
    public static int isBindNotificationGranted(Context context) {
        int bindNotificationPermission = NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getApplicationContext().getPackageName())
                ? PermissionUtil.PermissionGranted : PermissionUtil.PermissionNotGranted;
        return bindNotificationPermission;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static void performUsageAccess(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                gDebug.e("Exception", e);
                EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_USAGE_ACCESS_PERMISSION_FAILED, null);
            }
            CommonGuideDialogActivity.show(activity, 3);
        }
    }

    /**
     * Below API 21 this reports not granted. The app's uid comes from PackageManager; if that
     * lookup fails, uid stays -1 and the result is not granted. Otherwise only MODE_ALLOWED for
     * the usage stats op counts as granted.
     */
    public static int isUsageAccessGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return PermissionUtil.PermissionNotGranted;
        }
        int uid = -1;
        boolean granted;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            uid = applicationInfo.uid;
        } catch (Exception e) {
            gDebug.e(e);
        }
        if (uid >= 0) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            granted = appOpsManager != null && appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } else {
            granted = false;
        }
        return granted ? PermissionUtil.PermissionGranted : PermissionUtil.PermissionNotGranted;
    }

    @SuppressWarnings("WeakerAccess,RedundantSuppression")
    public static int isAccessibilityGranted(Context context) {
        int isEnable = 0;
        String service;
        try {
            isEnable = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            gDebug.e(e);
        }

        if (isEnable == 1) {  // 判断Settings.Secure.ACCESSIBILITY_ENABLED的返回结果是否正确
            // 获取可访问性列表
            service = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (service != null && service.toLowerCase().contains(context.getPackageName().toLowerCase()))
                return PermissionUtil.PermissionGranted;
        }
        return PermissionUtil.PermissionNotGranted;
    }

    /**
     * Shows the restart option by default.
     */
    public static void performAccessibilityAccess(Activity activity) {
        performAccessibilityAccess(activity, true);
    }

    /**
     * Opens accessibility settings, then shows a guide naming the configured service. If
     * PermissionController has no callback yet, its IllegalStateException is caught, logged and
     * reported like a failed jump, with the settings screen already open.
     */
    public static void performAccessibilityAccess(Activity activity, boolean showRestart) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            CommonGuideDialogActivity.show(activity, activity.getString(R.string.dialog_msg_find_and_enable, PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceName()), showRestart);
        } catch (Exception e) {
            gDebug.e("Exception", e);
            EasyTracker.getInstance().sendEvent(EVENT_ID_JUMP_TO_ACCESSIBILITY_PERMISSION_FAILED, null);
        }
    }


    /**
     * Event names sent to EasyTracker when the matching settings screen fails to open.
     */
    private static final String EVENT_ID_JUMP_TO_NOTIFICATION_PERMISSION_FAILED = "jump_to_notification_permission_failed";
    private static final String EVENT_ID_JUMP_TO_USAGE_ACCESS_PERMISSION_FAILED = "jump_to_usage_access_permission_failed";

    private static final String EVENT_ID_JUMP_TO_ACCESSIBILITY_PERMISSION_FAILED = "jump_to_accessibility_permission_failed";

}
