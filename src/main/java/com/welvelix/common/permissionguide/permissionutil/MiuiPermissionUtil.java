/*
 * Picks, launches and checks the permission items the guide handles on MIUI devices.
 * getCaredPermissionTypes builds the set of type ids to show, and performItem maps each id to a
 * Runnable that doPerformItem receives with an Inside or Outside flag. Most Runnables open a MIUI
 * or Android settings screen and then show a guide dialog over it. Many of them post that dialog
 * 200 ms later, so they must run on a thread with a Looper. getPermissionStatus reports 1 for
 * granted, 0 for not granted and -1 where no check exists or the check failed.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionController;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.roms.MiuiUtils;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class MiuiPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.fromClass(MiuiPermissionUtil.class);

    public static boolean isMiui() {
        return MiuiUtils.isMiui();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // Builds a new set on every call. Seven ids are always included (10, 4, 2, 6, 1, 11, 13,
        // 3, 14 minus none), and ids 8, 5 and 9 are added only when the matching
        // PermissionHelper.shouldCare* flag is true.
        Set<Integer> result = new HashSet<>();

        result.add(10);

        result.add(4);
        result.add(2);
        result.add(6);
        result.add(1);
        result.add(11);
        if (PermissionHelper.shouldCareUsageAccess()) {
            result.add(8);
        }
        if (PermissionHelper.shouldCareBindNotification()) {
            result.add(5);
        }
        if (PermissionHelper.shouldCareAccessibility()) {
            result.add(9);
        }
        result.add(13);
        result.add(3);
        result.add(14);


        return result;
    }

    @Override
    public void performItem(final Activity activity, PermissionItem item) {
        // Each branch wraps its action in a Runnable instead of running it directly, so
        // doPerformItem decides when it runs. Only type 4 passes PermissionItem.Inside, because
        // its action opens one of this app's own guide activities. An id with no branch is only
        // logged, and nothing is launched.
        int type = item.getTypeId();

        if (type == 1) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindowItem(activity);
                }
            });
        } else if (type == 4) {
            doPerformItem(item, PermissionItem.Inside, new Runnable() {
                @Override
                public void run() {
                    performAntiKilledItem(activity);
                }
            });
        } else if (type == 2) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performAutoStartItem(activity);
                }
            });
        } else if (type == 5) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performBindNotification(activity);
                }
            });
        } else if (type == 6) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindowOnLockScreenItem(activity);
                }
            });
        } else if (type == 8) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performUsageAccess(activity);
                }
            });
        } else if (type == 9) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performAccessibility(activity);
                }
            });
        } else if (type == 10) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    jumpToMiUiPermission(activity, 34);
                }
            });
        } else if (type == 11) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    jumpToMiUiPermission(activity, 35);
                }
            });
        } else if (type == 13) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performNotificationChannel(activity);
                }
            });
        } else if (type == 3) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performBackgroundRunning(activity);
                }
            });
        } else if (type == 14) {
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    jumpToMiUiPermission(activity, 38);
                }
            });
        } else {
            gDebug.e("Unexpected permission type, typeId: " + type);
        }
    }

    private void performAccessibility(Activity activity) {

        // Tries the direct accessibility fragment first. Any exception from it, including a
        // missing activity, is tracked as a failure and falls back to
        // PermissionHelper.performAccessibilityAccess, so the user always gets one of the two
        // screens.
        try {
            performAccessibilityDirectly(activity);
            EasyTracker.getInstance().sendEvent("miui_accessibility_directly_success", null);
        } catch (Exception e) {
            gDebug.e(e);
            EasyTracker.getInstance().sendEvent("miui_accessibility_directly_failed", null);
            PermissionHelper.performAccessibilityAccess(activity);
        }
    }

    private void performNotificationChannel(Activity activity) {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        localIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
        // The guide dialog sits inside the try after startActivity, so it is skipped when the
        // notification settings screen cannot be found.
        try {
            activity.startActivity(localIntent);
            CommonAnimGuideEnableDialogActivity.show(activity, false, activity.getString(R.string.dialog_msg_find_and_enable,
                    activity.getString(R.string.floating_notification)), activity.getString(R.string.floating_notification));
        } catch (ActivityNotFoundException anfe) {
            gDebug.e("Exception", anfe);
        }

    }

    private void performBackgroundRunning(Activity activity) {
        // Opens the standard app-details page for this package and shows guide 37 at once, with no
        // posted delay. Exceptions from startActivity are not caught here.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        CommonGuideDialogActivity.show(activity, 37);
    }

    private void performNotificationInLocking(Activity activity) {
        // Follows the same steps as performBackgroundRunning but shows guide 38.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        CommonGuideDialogActivity.show(activity, 38);
    }

    private void performAccessibilityDirectly(Activity activity) {
        // Launches the system Settings activity with fragment extras, so it opens the toggle page
        // for this app's accessibility service directly. The title, summary and class name come
        // from the PermissionController config callback. The preference key is "package/class",
        // for example "com.app/com.app.Svc".
        Intent intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        String packageName = activity.getPackageName();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings"));
        intent.putExtra(":android:show_fragment_short_title", 0);
        intent.putExtra(":android:show_fragment_args", 0);
        intent.putExtra(":android:show_fragment_title", 0);
        intent.putExtra(":android:no_headers", true);
        intent.putExtra("setting:ui_options", 1);

        Bundle args = new Bundle();
        args.putString("summary", PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceSummary());
        args.putString("title", PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceName());
        String clzName = PermissionController.getInstance().getPermissionConfigCallback().getAccessibilityServiceClassName();
        args.putString("preference_key", packageName + "/" + clzName);
        ComponentName cn =new ComponentName(packageName, clzName);
        args.putParcelable("component_name", cn);
        args.putBoolean("checked", false);
        intent.putExtra(":android:show_fragment", "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        intent.putExtra(":android:show_fragment_args", args);
        // Failures here propagate to performAccessibility, which switches to the fallback screen.
        activity.startActivity(intent);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Chooses where the guide is placed, top-right. For "v12" the top margin is 140 dp, and
        // for "v11" or any other version it is 86 dp. The right margin is always 10 dp.
        int top = 0;
        String version = MiuiUtils.getVersionName();
        if (version.equalsIgnoreCase("v11")) {
            top = 86;
        } else if (version.equalsIgnoreCase("v12")) {
            top = 140;
        } else {
            top = 86;
        }
        lp.setMargins(0, DensityUtils.dpToPx(activity, top), DensityUtils.dpToPx(activity, 10.0F), 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        CommonAnimGuideEnableDialogActivity.show(activity, false,
                activity.getString(R.string.dialog_msg_single_option_enable),
                activity.getString(R.string.text_open_service),
                lp);

    }

    @Override
    public int getPermissionStatus(Context context, int permission) {
        // Only ids 1, 8, 9, 5 and 10 have a real check. Every other id, including 2, 3, 4, 6, 11,
        // 13 and 14, reports -1.
        if (permission == 1) {
            return isFloatWindowAllowed(context);

        } else if (permission == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (permission == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        } else if (permission == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permission == 10) {
            return canBackgroundStart(context);
        }
        return -1;
    }

    public static int canBackgroundStart(Context context) {
        // The int-op overload of checkOpNoThrow is not part of the public SDK, so it is looked up
        // by reflection. The result is 1 only for MODE_ALLOWED and 0 for any other mode. It is -1
        // when the AppOps service is missing or reflection or invoke throws, so callers cannot
        // tell "unknown" from a real check.
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if(ops == null){
            return -1;
        }
        try {
            // 10021 是 MIUI 的后台弹出界面权限
            Method method = ops.getClass().getMethod("checkOpNoThrow", new Class[]{int.class, int.class, String.class});
            Integer result = (Integer) method.invoke(ops, 10021, Process.myUid(), context.getPackageName());
            return result != null && result == AppOpsManager.MODE_ALLOWED ? 1 : 0;
        } catch (Exception e) {
            gDebug.e(e);
            return -1;
        }
    }

    private void performFloatWindowItem(final Activity activity) {
        // On Android P and later the standard overlay settings screen is tried first. If it
        // starts, guide 4 is posted after 200 ms and the method returns. On older versions, or
        // when that start fails, it falls through to the MIUI permission editor with guide 32.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean result = PermissionHelper.startFloatWindowActivity(activity);
            if (result) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonGuideDialogActivity.show(activity, 4);
                    }
                }, 200);
                return;
            }
        }
        jumpToMiUiPermission(activity, 32);
    }


    /**
     * 打开 MIUI 权限编辑页，并提示开启锁屏显示
     */
    private void performFloatWindowOnLockScreenItem(Activity activity) {
        jumpToMiUiPermission(activity, 33);
    }

    private void jumpToMiUiPermission(final Activity activity, final int whatPermission) {
        // MIUI V6 and V7 use AppPermissionsEditorActivity, and later versions use
        // PermissionsEditorActivity. Both get the same action and the package name in
        // extra_pkgname.
        Intent intent = null;
        if (MiuiUtils.isV6() || MiuiUtils.isV7()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        } else {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
        }

        // The guide is posted 200 ms later, and only if startActivity returned normally. A launch
        // failure is logged, and no guide is shown.
        try {
            activity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, whatPermission);
                }
            }, 200);
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    private int isFloatWindowAllowed(Context context) {
        // Uses Settings.canDrawOverlays on M and later, AppOps op 24 through
        // PermissionHelper.checkOp from KitKat to L, and before KitKat a bit in
        // ApplicationInfo.flags. Each branch maps true to 1 and false to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context) ? 1 :
                    0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return PermissionHelper.checkOp(context, 24) ? 1 :
                    0;
        } else {
            gDebug.i("Miui ApplicationInfo flag: " + context.getApplicationInfo().flags);
            return ((context.getApplicationInfo().flags & 0x8000000) != 0) ?
                    1 :
                    0;
        }
    }

    private void performAutoStartItem(final Activity activity) {
        // Starts MIUI's auto-start manager by action only. The guide naming the app is posted
        // after 200 ms. Only ActivityNotFoundException is caught, and in that case no guide is
        // shown.
        try {
            Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
            activity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonAnimGuideEnableDialogActivity.show(activity, false, activity.getString(R.string.dialog_msg_find_and_enable,
                            activity.getString(R.string.app_name)), activity.getString(R.string.app_name));
                }
            }, 200);
        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
        }
    }

    private void performAntiKilledItem(Activity activity) {
        // Both branches open this app's own guide activity, not a system screen. Versions before O
        // get the older MIUI/Huawei layout.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            activity.startActivity(new Intent(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class));

        }else{
            activity.startActivity(new Intent(activity, MiuiAntiKilledGuideDialogActivity.class));
        }

    }
}
