/*
 * Provides the permission-guide logic for one vendor ROM whose float-window, lock-screen-display
 * and auto-start settings are all reached through one security-manager app. Each of those three
 * items starts that app through its launch intent and posts a different guide dialog (64, 66 or
 * 65) two seconds later. The anti-killed item opens this app's own guide activity instead. Ids 1,
 * 6, 4 and 2 report -1, while notification, usage-access and accessibility go through
 * PermissionHelper.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.VivoAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.VivoUtils;

import java.util.HashSet;
import java.util.Set;

public class VivoPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.fromClass(VivoPermissionUtil.class);

    /**
     * The three security-manager flows resolve this package's launch intent. If there is none,
     * they return without opening anything or showing a dialog.
     */
    private static final String PKG_NAME_SECURE_MANAGER = "com.iqoo.secure";

    public static boolean isVivo() {
        return VivoUtils.isVivo();
    }

    /**
     * Always includes ids 1, 6, 4 and 2, while 5, 8 and 9 depend on the PermissionHelper checks. A
     * new set is returned on each call.
     */
    @Override
    public Set<Integer> getCaredPermissionTypes() {
        Set<Integer> permissionTypes = new HashSet<>();

        permissionTypes.add(1); // float window
        permissionTypes.add(6); // float window on lock screen
        permissionTypes.add(4); // anti killed
        permissionTypes.add(2); // auto start
        if (PermissionHelper.shouldCareBindNotification()) {
            permissionTypes.add(5);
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
     * Only the anti-killed item (id 4) is passed as Inside; every other handled id is Outside.
     * Unknown ids are logged without calling doPerformItem.
     */
    @Override
    public void performItem(final Activity activity, PermissionItem item) {
        int typeId = item.getTypeId();

        if (typeId == 1) {
            // 悬浮窗口权限
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindowItem(activity);
                }
            });

        } else if (typeId == 6) {
            // 锁屏显示
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindowItemOnLockScreen(activity);
                }
            });

        } else if (typeId == 4) {
            // 避免被系统关闭
            doPerformItem(item, PermissionItem.Inside, new Runnable() {
                @Override
                public void run() {
                    performAntiKilledItem(activity);
                }
            });

        } else if (typeId == 2) {
            // 自启动
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performAutoStartItem(activity);
                }
            });

        } else if (typeId == 5) {
            // 绑定通知栏
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performBindNotification(activity);
                }
            });

        } else if (typeId == 8) {
            // 使用情况访问权限
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performUsageAccess(activity);
                }
            });
        } else if (typeId == 9) {
            // 辅助功能权限
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performAccessibilityAccess(activity);
                }
            });
        } else {
            gDebug.e("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * Id 1 uses the local isFloatWindowAllowed instead of PermissionHelper, and that method
     * returns -1. Ids 6, 4 and 2 also return -1, and any other id returns 1.
     */
    @Override
    public int getPermissionStatus(Context context, int permissionTypeId) {
        if (permissionTypeId == 1) {
            return isFloatWindowAllowed(context);
        } else if (permissionTypeId == 6) {
            return -1;
        } else if (permissionTypeId == 4) {
            return -1;
        } else if (permissionTypeId == 2) {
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

    /**
     * 设置悬浮窗权限
     */
    private void performFloatWindowItem(final Activity activity) {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity. The early return then also skips the guide dialog.
        try {
            Intent intent = activity.getPackageManager()
                    .getLaunchIntentForPackage(PKG_NAME_SECURE_MANAGER);

            if (intent == null) {
                return;
            }
            activity.startActivity(intent);

            // The guide with code 64 is posted 2000 ms later on a Handler tied to the calling
            // thread's looper. The Runnable keeps a reference to the activity until it fires, and
            // the dialog is shown whatever the user did in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 64);
                }
            }, 2000);

        } catch (Exception e) {
            // couldn't find Vivo sec activity
            gDebug.e(e);
        }
    }

    /**
     * Follows the same launch-then-delay flow as performFloatWindowItem, but shows guide code 66.
     * A missing launch intent again returns silently.
     */
    private void performFloatWindowItemOnLockScreen(final Activity activity) {
        try {
            Intent intent = activity.getPackageManager()
                    .getLaunchIntentForPackage(PKG_NAME_SECURE_MANAGER);

            if (intent == null) {
                return;
            }
            activity.startActivity(intent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 66);
                }
            }, 2000);

        } catch (Exception e) {
            // couldn't find Vivo sec activity
            gDebug.e(e);
        }
    }

    /**
     * Follows the same launch-then-delay flow, but shows guide code 65. Any exception, including
     * from startActivity, is only logged.
     */
    private void performAutoStartItem(final Activity activity) {
        try {
            Intent intent = activity.getPackageManager()
                    .getLaunchIntentForPackage(PKG_NAME_SECURE_MANAGER);

            if (intent == null) {
                return;
            }
            activity.startActivity(intent);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 65);
                }
            }, 2000);

        } catch (Exception e) {
            // couldn't find Vivo sec activity
            gDebug.e(e);
        }
    }

    /**
     * 避免被系统关闭
     */
    private void performAntiKilledItem(Activity activity) {
        // Starts this app's own guide activity with no try, so a launch failure propagates out of
        // the Runnable passed to doPerformItem.
        Intent intent = new Intent(activity, VivoAntiKilledGuideDialogActivity.class);
        activity.startActivity(intent);
    }

    // Float window permission can't be checked on Vivo, so the status is always unknown
    private int isFloatWindowAllowed(Context context) {
        return -1;
    }
}
