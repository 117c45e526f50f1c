/*
 * Permission guide for the device family detected by isHuaWei: it lists the permission type ids to
 * offer, reports each one's status, and on click opens a matching system screen followed by a
 * guide dialog. performItem hands each type's action to doPerformItem as a Runnable with a guide
 * type. The actions choose intents by SDK level and by the main system version parsed once in the
 * constructor. Several post their guide dialog 500 ms later on a Handler, and some show it only
 * when the screen actually opened.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.permissionguide.activity.CommonAnimGuideEnableDialogActivity;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.HuaweiAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.HuaweiUtils;

import java.util.HashSet;
import java.util.Set;

public class HuaweiPermissionUtil extends PermissionUtil {

    private static final ThLog gDebug = ThLog.createCommonLogger(HuaweiPermissionUtil.class.getSimpleName());

    /**
     * Static, so it can be checked before any instance is built.
     */
    public static boolean isHuaWei() {

        return HuaweiUtils.isEmui();
    }

    /**
     * Package of the component in openFloatWindowPermissionActivity;
     * openBackgroundRunningManagerActivity spells the same package as a literal, so a change must
     * touch both.
     */
    private static final String PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER = "com.huawei.systemmanager";

    private static String getVersionName() {
        return HuaweiUtils.getVersionName();
    }

    /**
     * Main version parsed in the constructor, for example 8.0, or -1 when unknown; -1 falls in the
     * lowest branch (below 5, not 8 or above) of every version check.
     */
    private float mMainVersion;

    public HuaweiPermissionUtil() {
        mMainVersion = getMainVersionNumber();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A new set is built on each call. Example: on SDK 26 with none of the three
        // PermissionHelper checks true the result is {1, 4, 12, 13}; below 26 it is {1, 2, 3, 4,
        // 13}.
        Set<Integer> types = new HashSet<>();
        types.add(1);
        types.add(4);
        // Below SDK 26 types 2 and 3 are offered separately; from 26 on the single type 12
        // replaces them, and performItem sends it to the combined background-running and
        // auto-start action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            types.add(2);
            types.add(3);
        } else {
            types.add(12);
        }
        if (PermissionHelper.shouldCareUsageAccess()) {
            types.add(8);
        }
        if (PermissionHelper.shouldCareBindNotification()) {
            types.add(5);
        }
        if (PermissionHelper.shouldCareAccessibility()) {
            types.add(9);
        }
        types.add(13);
        return types;
    }

    @Override
    public void performItem(final Activity activity, PermissionItem permissionItem) {
        // Type 4 is the only one passed as Inside, and its action starts this app's own dialog
        // activity; every other type is passed as Outside. The cared set is not consulted here, so
        // 2, 3 and 12 are dispatched on any SDK level.
        int typeId = permissionItem.getTypeId();
        if (typeId == 1) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindowItem(activity);
                }
            });
        } else if (typeId == 4) {
            doPerformItem(permissionItem, PermissionItem.Inside, new Runnable() {
                @Override
                public void run() {
                    performAntiKilledItem(activity);
                }
            });
        } else if (typeId == 2) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performAutoStartItem(activity);
                }
            });
        } else if (typeId == 3) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performBackgroundRunningItem(activity);
                }
            });
        } else if (typeId == 12) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performBackgroundRunningAndAutoStartItem(activity);
                }
            });
        } else if (typeId == 5) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    jumpToBindNotificationPermissionActivity(activity);
                }
            });
        } else if (typeId == 8) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performUsageAccess(activity);
                }
            });
        } else if (typeId == 9) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performAccessibilityAccess(activity);
                }
            });
        } else if (typeId == 13) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performNotificationChannel(activity);
                }
            });
        } else {
            // Unknown ids are only logged; doPerformItem is not called, so nothing is launched.
            gDebug.e("Unexpected permission type, typeId: " + typeId);
        }
    }

    @Override
    public int getPermissionStatus(Context context, int typeId) {
        // Here 1 means granted, 0 not granted, and -1 that the state cannot be read; types 4, 2, 3,
        // 12 and 13 can never be read.
        if (typeId == 1) {
            return isFloatWindowAllowed(context);
        } else if (typeId == 4) {
            return -1;
        } else if (typeId == 2) {
            return -1;
        } else if (typeId == 3) {
            return -1;
        } else if (typeId == 12) {
            return -1;
        } else if (typeId == 13) {
            return -1;
        } else if (typeId == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (typeId == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (typeId == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        }
        // Any id not matched above, including ones getCaredPermissionTypes never returns, reports
        // 1.
        return 1;
    }

    private void performAntiKilledItem(Activity activity) {
        // From SDK 26 on, matching the combined entry in getCaredPermissionTypes, the newer dialog
        // is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startActivity(new Intent(activity, MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.class));
        } else {
            activity.startActivity(new Intent(activity, HuaweiAntiKilledGuideDialogActivity.class));
        }
    }

    private void performUsageAccess(Activity activity) {
        // Below SDK 22 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                activity.startActivity(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                gDebug.e("Exception", e);
            }
            // Shown even when the settings launch above threw and was only logged.
            CommonAnimGuideEnableDialogActivity.show(
                    activity,
                    true,
                    activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(R.string.app_name)),
                    activity.getString(R.string.app_name));
        }
    }

    private void jumpToBindNotificationPermissionActivity(Activity activity) {
        // Set only after a startActivity call returns, so the guide dialog appears only when one
        // of the two screens opened.
        boolean openNotificationPermissionActivitySucceed = false;
        try {
            activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            openNotificationPermissionActivitySucceed = true;
        } catch (ActivityNotFoundException anf) {
            // Fall back to the settings component directly
            try {
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
                intent.setComponent(cn);
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent);
                openNotificationPermissionActivitySucceed = true;
            } catch (Exception e) {
                gDebug.e("Device not support Notification Access Settings, e: ", anf);
            }
        }
        if (openNotificationPermissionActivitySucceed) {
            CommonAnimGuideEnableDialogActivity.show(
                    activity,
                    true,
                    activity.getString(R.string.dialog_msg_find_and_enable, activity.getString(R.string.app_name)),
                    activity.getString(R.string.app_name));
        }
    }

    private void performFloatWindowItem(Activity activity) {
        // From SDK 23 the standard overlay-permission screen for this package is used, and the
        // return skips the device-specific screen below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one; the guide appears 500 ms after the settings screen was started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonAnimGuideEnableDialogActivity.show(
                            activity,
                            false,
                            activity.getString(R.string.dialog_msg_single_option_enable),
                            activity.getString(R.string.text_show_top_of_other_apps));
                }
            }, 500);
            return;
        }
        // Below SDK 23 the system manager's own screen is tried, and guide dialog 18 is posted
        // only if it opened.
        boolean succeed = openFloatWindowPermissionActivity(activity);
        if (succeed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 18);
                }
            }, 500);
        }
    }

    /**
     * Returns false instead of throwing when the component cannot be started, for example when
     * that package is absent.
     */
    private boolean openFloatWindowPermissionActivity(Activity context) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName(PACKAGE_NAME_HUAWEI_SYSTEM_MANAGER,
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        intent.setComponent(comp);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            gDebug.e("Exception", e);
            return false;
        }
    }

    private void performBackgroundRunningItem(Activity activity) {
        openBackgroundRunningManagerActivity(activity);
        // Example: version 4.1 or -1 shows dialog 16, 5.0 shows 17, 9.0 shows 21; it is shown
        // right away, not delayed.
        CommonGuideDialogActivity.show(activity, (mMainVersion < 5) ?
                16 :
                (mMainVersion >= 8) ? 21 : 17);
    }

    /**
     * Used for type 12; shows dialog 21 on every version.
     */
    private void performBackgroundRunningAndAutoStartItem(Activity activity) {
        openBackgroundRunningManagerActivity(activity);
        CommonGuideDialogActivity.show(activity, 21);
    }

    private void openBackgroundRunningManagerActivity(Activity activity) {
        // From version 8 this reuses performAutoStartItem, which posts its own dialog 500 ms
        // later, so on those versions the caller's dialog appears first and that one after it.
        // Older versions open the ProtectActivity component, where a failure is only logged and
        // the caller still shows its dialog.
        if(mMainVersion >= 8) {
            performAutoStartItem(activity);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName comp = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.optimize.process.ProtectActivity");
            intent.setComponent(comp);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e(e);
            }
        }
    }

    /**
     * Keeps the text after the first underscore up to its first dot. Example: "abc_8.0.0" has the
     * underscore at 3, leaving "8.0.0"; the dot at 1 cuts it to "8", which parses to 8.0. "abc_9"
     * has no dot and gives 9.0; null, no underscore, or a trailing underscore give -1.
     */
    private static float getMainVersionNumber() {
        String version = getVersionName();
        if (version == null) {
            return -1;
        }
        try {
            int underscoreIndex = version.indexOf('_');
            // underscoreIndex > length - 2 means '_' is the last character, so no version text
            // follows it.
            if (underscoreIndex < 0 || underscoreIndex > version.length() - 2) {
                return -1;
            }

            version = version.substring(underscoreIndex + 1);
            int dotIndex = version.indexOf('.');
            // A dot right after the underscore would leave an empty number, so that case returns
            // -1.
            if (dotIndex == 0) {
                return -1;
            } else if (dotIndex > 0) {
                version = version.substring(0, dotIndex);
            }
            // Text such as "x" makes Float.valueOf throw NumberFormatException, which the catch
            // turns into -1.
            return Float.valueOf(version);
        } catch (Exception e) {
            gDebug.e(e);
            return -1;
        }
    }

    private void performNotificationChannel(Activity activity) {
        // Opens this app's notification settings through EXTRA_APP_PACKAGE, then shows guide
        // dialog 36 at once, with no delay.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        // A device with no handler for this action makes startActivity throw; the guide dialog is
        // then skipped.
        try {
            activity.startActivity(intent);
            CommonGuideDialogActivity.show(activity, 36);
        } catch (ActivityNotFoundException anfe) {
            gDebug.e("Exception", anfe);
        }
    }

    private void performAutoStartItem(Activity activity) {
        // Opens the auto-start manager by intent action; if no activity handles it, the
        // ActivityNotFoundException is logged and no dialog is posted. Otherwise dialog 20
        // (version 8 or later) or 1 (older, or -1) appears 500 ms later.
        try {
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            activity.startActivity(intent);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMainVersion >= 8) {
                        CommonGuideDialogActivity.show(activity, 20);
                    } else {
                        CommonGuideDialogActivity.show(activity, 1);
                    }
                }
            }, 500);
        } catch (ActivityNotFoundException anfe) {
            gDebug.e("huawei.intent.action.HSM_BOOTAPP_MANAGER", anfe);
        }
    }

    private int isFloatWindowAllowed(Context context) {
        int result;
        // Returns only 1 or 0, never -1: the overlay check from SDK 23, the app-op check from 19,
        // and below that one bit of ApplicationInfo.flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = (Settings.canDrawOverlays(context)) ? 1 : 0;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 24 is the system-alert-window app op
            result = (PermissionHelper.checkOp(context, 24)) ? 1 : 0;
        } else {
            // Read only for the log line; the test below reads the flags again.
            int flag = context.getApplicationInfo().flags;
            gDebug.i("Huawei ApplicationInfo flag: " + flag);
            result = ((context.getApplicationInfo().flags & 0x8000000) != 0) ?
                    1 : 0;

        }

        return result;
    }


}
