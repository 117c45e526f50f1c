/*
 * Permission guide for the device family detected by isMeizu: it lists the permission type ids to
 * offer, reports each one's status, and on click runs a type-specific action through
 * doPerformItem. Types 1 and 3 open the same security-app permission screen and then post a guide
 * dialog 500 ms later. Type 4 starts this app's own dialog activity, and types 5, 8 and 9 are
 * delegated to PermissionHelper. getWindowType is overridden to pick an overlay window type by SDK
 * level.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.MeizuAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.MeizuUtils;

import java.util.HashSet;
import java.util.Set;

public class MeizuPermissionUtil extends PermissionUtil {

    private static final ThLog gDebug = ThLog.createCommonLogger(MeizuPermissionUtil.class.getSimpleName());


    public static boolean isMeizu() {
        return MeizuUtils.isFlyme();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // A new set is built on each call; 1, 3 and 4 are always included, and 8, 5 and 9 only
        // when the matching PermissionHelper check is true, so with none true the result is {1, 3,
        // 4}.
        Set<Integer> types = new HashSet<>();
        types.add(1);
        types.add(4);
        types.add(3);
        if (PermissionHelper.shouldCareUsageAccess()) {
            types.add(8);
        }
        if (PermissionHelper.shouldCareBindNotification()) {
            types.add(5);
        }
        if (PermissionHelper.shouldCareAccessibility()) {
            types.add(9);
        }
        return types;
    }

    @Override
    public void performItem(final Activity activity, PermissionItem permissionItem) {
        int typeId = permissionItem.getTypeId();
        if (typeId == 1) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindowItem(activity);
                }
            });
        } else if (typeId == 4) {
            // Type 4 alone is passed as Inside; its action starts this app's own activity rather
            // than a system screen.
            doPerformItem(permissionItem, PermissionItem.Inside, new Runnable() {
                @Override
                public void run() {
                    performAntiKilledItem(activity);
                }
            });
        } else if (typeId == 3) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performBackgroundRunningItem(activity);
                }
            });
        } else if (typeId == 5) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performBindNotification(activity);
                }
            });
        } else if (typeId == 8) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performUsageAccess(activity);
                }
            });
        } else if (typeId == 9) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performAccessibilityAccess(activity);
                }
            });
        } else {
            // Unknown ids are only logged and nothing is launched.
            gDebug.e("Unexpected permissionType, typeId: " + typeId);
        }
    }

    @Override
    public int getPermissionStatus(Context context, int typeId) {
        // Type 1 is answered by PermissionHelper; 4 and 3 always report -1, and any unlisted id
        // reports 1.
        if (typeId == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);

        } else if (typeId == 4) {
            return -1;

        } else if (typeId == 3) {
            return -1;

        } else if (typeId == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (typeId == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (typeId == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        }
        return 1;
    }

    @Override
    public int getWindowType() {
        // Apps targeting SDK 26 or later must use TYPE_APPLICATION_OVERLAY for windows drawn over
        // other apps; older versions get TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return WindowManager.LayoutParams.TYPE_TOAST;
    }

    /**
     * Opens the security app's permission screen by explicit class name. Any exception, such as no
     * such activity being installed, is logged and reported as false, so callers skip their guide
     * dialog.
     */
    private boolean openPermissionSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName("com.meizu.safe", "com.meizu.safe.permission.PermissionMainActivity");
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            gDebug.e(e);
            return false;
        }
    }

    private void performFloatWindowItem(final Activity activity) {
        boolean succeed = openPermissionSettingActivity(activity);
        // Dialog 96 is posted 500 ms after the screen opens, on a Handler bound to the calling
        // thread's looper; nothing is shown if the screen failed to open.
        if (succeed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 96);
                }
            }, 500);
        }
    }

    /**
     * Same flow as performFloatWindowItem, differing only in guide dialog 97.
     */
    private void performBackgroundRunningItem(final Activity activity) {
        boolean succeed = openPermissionSettingActivity(activity);
        if (succeed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 97);
                }
            }, 500);
        }
    }

    /**
     * Starts the in-app guide activity directly on every SDK level.
     */
    private void performAntiKilledItem(Activity activity) {
        activity.startActivity(new Intent(activity, MeizuAntiKilledGuideDialogActivity.class));
    }
}
