/*
 * Provides the permission-guide logic for one vendor ROM. Besides the float-window, notification,
 * usage-access and accessibility ids, it adds a background-running item (id 3) for the device
 * kinds detected by the ROM utility class. performItem gives each item's action to the inherited
 * doPerformItem. The float-window and background-running paths open a settings screen first and
 * post the guide dialog a short delay later on a Handler. For accessibility on API levels above
 * 26, it tries a specific settings activity first and falls back to PermissionHelper if that
 * cannot start.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.SamsungUtils;

import java.util.HashSet;
import java.util.Set;

public class SamsungPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.createCommonLogger(SamsungPermissionUtil.class.getSimpleName());

    private static final String PACKAGE_NAME_SAMSUNG_S8 = "com.samsung.android.lool";
    private static final String PACKAGE_NAME_SAMSUNG_OTHER = "com.samsung.android.sm";

    public static boolean isSamsung() {
        return SamsungUtils.isSamsung();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        Set<Integer> permissionTypes = new HashSet<>();

        // Id 1 is added on every release here, unlike the API-level check used in
        // OtherPermissionUtil.
        permissionTypes.add(1); // float window

        if (PermissionHelper.shouldCareBindNotification()) {
            permissionTypes.add(5);
        }

        // Id 3 is added only for the two device kinds that openBatteryManager can handle. Any
        // other device would reach its unknown-device branch, which only logs.
        if(SamsungUtils.isSamsungS8() || SamsungUtils.isSamsungOldVersion()) {
            // 后台运行
            permissionTypes.add(3);
        }

        if (PermissionHelper.shouldCareUsageAccess()) {
            permissionTypes.add(8);
        }

        if (PermissionHelper.shouldCareAccessibility()) {
            permissionTypes.add(9);
        }

        return permissionTypes;
    }

    /**
     * Id 3 returns -1 without any check. Ids 1, 5, 8 and 9 delegate to PermissionHelper. Any other
     * id returns 1.
     */
    @Override
    public int getPermissionStatus(Context context, int permissionTypeId) {
        if (permissionTypeId == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permissionTypeId == 3) {
            return -1;
        } else if (permissionTypeId == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permissionTypeId == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (permissionTypeId == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        }

        return 1;
    }

    @Override
    public void performItem(final Activity activity, PermissionItem item) {
        final int typeId = item.getTypeId();
        if (typeId == 1) {
            // 悬浮窗口
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {

                    // If the settings screen started, the code-4 guide is posted 500 ms later;
                    // otherwise the failure is only logged and no dialog appears.
                    if (PermissionHelper.startFloatWindowActivity(activity)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 显示对话框
                                CommonGuideDialogActivity.show(activity, 4);
                            }
                        }, 500);
                    } else {
                        gDebug.e("Samsung open float window setting failed");
                    }
                }
            });

        } else if (typeId == 3) {
            // 后台运行
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {
                    performBackgroundRunningItem(activity);
                }
            });

        } else if (typeId == 5) {
            // 绑定通知
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performBindNotification(activity);
                }
            });

        } else if (typeId == 8) {
            // 使用情况访问权限
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performUsageAccess(activity);
                }
            });

        } else if (typeId == 9) {
            // 辅助功能权限
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {
                    // API level 26 is Android O, so only later releases try the
                    // installed-accessibility-services component first. Older releases go straight
                    // to PermissionHelper.
                    if (Build.VERSION.SDK_INT > 26) {
                        performAccessibilityAccess(activity);
                    } else {
                        PermissionHelper.performAccessibilityAccess(activity);
                    }
                }
            });

        } else {
            gDebug.e("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * 后台运行引导对话框
     */
    private void performBackgroundRunningItem(final Activity activity) {
        // 启动电池管理界面
        openBatteryManager(activity);

        // 显示引导对话框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog code is chosen when the delayed task runs: 80 if the first device
                // check in openBatteryManager matches, and 81 for every other device. The task is
                // posted 200 ms after openBatteryManager even if no screen opened, because that
                // method swallows its errors.
                int dialogType;
                if (SamsungUtils.isSamsungS8()) {
                    dialogType = 80;
                } else {
                    dialogType = 81;
                }

                CommonGuideDialogActivity.show(activity, dialogType);
            }
        }, 200);
    }

    /**
     * Opens the installed-accessibility-services page of system settings by explicit component,
     * then shows guide code 3. If either call throws, PermissionHelper's generic accessibility
     * flow runs instead.
     */
    private void performAccessibilityAccess(Activity activity) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessibilityInstalledServiceActivity");
            intent.setComponent(componentName);
            activity.startActivity(intent);
            // 显示引导对话框
            CommonGuideDialogActivity.show(activity, 3);
        } catch (Exception e) {
            // 某些版本中AccessibilityInstalledServiceActivity无法找到
            gDebug.e("Device not have AccessibilityInstalledServiceActivity, e: ", e);
            PermissionHelper.performAccessibilityAccess(activity);
        }
    }

    /**
     * Picks the battery screen by device check, using a different action and package for each
     * kind. Exceptions are logged and swallowed, and an unrecognised device is only logged, so the
     * caller cannot tell whether a screen opened.
     */
    private void openBatteryManager(Activity activity) {
        try {
            if (SamsungUtils.isSamsungS8()) {
                Intent intent = new Intent("com.samsung.android.sm.ACTION_BATTERY");
                intent.setClassName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
                activity.startActivity(intent);
            } else if(SamsungUtils.isSamsungOldVersion()) {
                Intent intent = new Intent("com.samsung.android.sm.ACTION_APPLOCKING_VIEW");
                intent.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
                activity.startActivity(intent);
            } else {
                gDebug.e("Unknown Samsung,can not know how to open BatteryManager");
            }
        } catch (Exception e) {
            gDebug.e("SamsungPermissionUtil open BatteryManager failed", e);
        }

    }
}
