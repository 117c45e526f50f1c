/*
 * Handles only the float-window, notification-binding, usage-access and accessibility permission
 * ids, and relies on the shared PermissionHelper for both status checks and settings screens.
 * performItem wraps each action in a Runnable for the inherited doPerformItem. getWindowType
 * supplies the overlay window type for the running Android release.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.WindowManager;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;

import java.util.HashSet;
import java.util.Set;

public class OtherPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.createCommonLogger(OtherPermissionUtil.class.getSimpleName());
    @Override
    public Set<Integer> getCaredPermissionTypes() {
        Set<Integer> permissionTypes = new HashSet<>();

        // Float window is added only from Android M on, so on older releases id 1 is never in the
        // returned set. Ids 5, 8 and 9 depend on the PermissionHelper checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionTypes.add(1); // float window
        }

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
     * From Android O on, apps can no longer use the older system window types for overlays, so
     * TYPE_APPLICATION_OVERLAY is returned there. Earlier releases get TYPE_SYSTEM_ERROR.
     */
    @Override
    public int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    @Override
    public void performItem(final Activity activity, PermissionItem item) {
        // The accessibility branch calls the one-argument
        // PermissionHelper.performAccessibilityAccess, not the two-argument form. Unknown ids are
        // logged without calling doPerformItem.
        final int typeId = item.getTypeId();
        if (typeId == 1) {
            // 悬浮窗口权限
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindow(activity);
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
     * The guide with code 4 is posted 500 ms after the settings screen starts, on a Handler bound
     * to the calling thread's looper, so it launches after that screen. Nothing is shown when
     * startFloatWindowActivity returns false.
     */
    private void performFloatWindow(final Activity activity) {
        if (PermissionHelper.startFloatWindowActivity(activity)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 显示对话框
                    CommonGuideDialogActivity.show(activity, 4);
                }
            }, 500);
        } else {
            gDebug.e("Fail to start float window activity!");
        }
    }

    /**
     * Each handled id delegates to PermissionHelper, so no id here returns -1. Any other id falls
     * through to 1.
     */
    @Override
    public int getPermissionStatus(Context context, int permissionTypeId) {
        if (permissionTypeId == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permissionTypeId == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if (permissionTypeId == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (permissionTypeId == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        }

        return 1;
    }
}
