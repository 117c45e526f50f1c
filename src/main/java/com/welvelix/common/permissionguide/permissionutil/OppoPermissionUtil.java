/*
 * Provides the permission-guide logic for one vendor ROM. It declares which permission type ids
 * the guide cares about, reports a status for each id, and turns a chosen item into a system
 * screen with a guide activity shown over it. performItem gives each item to the inherited
 * doPerformItem along with a Runnable, and that Runnable calls a private perform method. The
 * ROM-version flag read once in the constructor decides which screens and guide codes the
 * float-window and auto-start paths use. Ids 2, 4 and 7 report -1 because their state is never
 * queried here.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OppoAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.roms.OppoUtils;

import java.util.HashSet;
import java.util.Set;

public class OppoPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.createCommonLogger(OppoPermissionUtil.class.getSimpleName());

    /**
     * Set once in the constructor from the ROM-version check. Only performFloatWindowItem and
     * performAutoStartItem read it, to choose between the security-center flow and the older
     * intent actions; the call item does not use it.
     */
    private boolean mBiggerThanV3;

    public static boolean isOppo() {
        return OppoUtils.isOppo();
    }

    public OppoPermissionUtil() {
        mBiggerThanV3 = OppoUtils.oppoRomBiggerThanV3();
    }

    /**
     * Returns a new set on each call. Ids 1, 2, 4 and 7 are always present, while 8, 5 and 9 are
     * added only when the matching PermissionHelper check returns true.
     */
    @Override
    public Set<Integer> getCaredPermissionTypes() {
        Set<Integer> permissionTypes = new HashSet<>();

        permissionTypes.add(1); // float window
        permissionTypes.add(2); // auto start
        permissionTypes.add(4); // anti killed
        permissionTypes.add(7); // call

        if (PermissionHelper.shouldCareUsageAccess()) {
            permissionTypes.add(8);
        }

        if (PermissionHelper.shouldCareBindNotification()) {
            permissionTypes.add(5);
        }

        if (PermissionHelper.shouldCareAccessibility()) {
            permissionTypes.add(9);
        }

        return permissionTypes;
    }

    /**
     * Ids 2, 4 and 7 return -1 without any check. Ids 1, 5, 8 and 9 delegate to PermissionHelper.
     * Any other id, such as 3 or 6, falls through to 1.
     */
    @Override
    public int getPermissionStatus(Context context, int permissionTypeId) {
        if (permissionTypeId == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permissionTypeId == 2) {
            return -1;
        } else if (permissionTypeId == 4) {
            return -1;
        } else if (permissionTypeId == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        } else if(permissionTypeId == 7) {
            return -1;
        } else if (permissionTypeId == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        } else if (permissionTypeId == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        }

        return 1;
    }

    /**
     * Each branch passes the item, an Outside or Inside marker and a deferred action to
     * doPerformItem. Only the anti-killed item (id 4), which launches an activity of this app, is
     * marked Inside. An id outside the handled set is only logged and nothing is performed.
     */
    @Override
    public void performItem(final Activity activity, PermissionItem item) {
        int typeId = item.getTypeId();
        if (typeId == 1) {
            // 悬浮窗口
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {
                    performFloatWindowItem(activity);
                }
            });

        } else if (typeId == 2) {
            // 后台自启
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performAutoStartItem(activity);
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

        } else if (typeId == 5) {
            // 绑定通知
            doPerformItem(item, PermissionItem.Outside,  new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performBindNotification(activity);
                }
            });

        } else if(typeId == 7) {
            // 呼叫电话
            doPerformItem(item, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performCallItem(activity);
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
                    PermissionHelper.performAccessibilityAccess(activity, false);
                }
            });

        } else {
            gDebug.e("Unexpected permission type, typeId: " + typeId);
        }
    }

    /**
     * From Android M on, the standard overlay-permission screen opens and the guide activity with
     * code 3 is started straight after it, with no try and no success check. Older releases use
     * the ROM-specific screens below, and that whole path is wrapped so any exception is only
     * logged.
     */
    private void performFloatWindowItem(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            activity.startActivity(intent);
            intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 3);
            activity.startActivity(intent);
            return;
        }

        try {
            Intent intent;
            // settingsOpened starts true and becomes false only if opening the settings screen
            // failed. When it is false, no guide dialog is shown over a screen that never opened.
            boolean settingsOpened = true;
            // Newer ROMs open the security center through openSafeCenter, which reports failure as
            // false. Older ones fire a custom action, and a failure there is caught locally so
            // settingsOpened can be cleared instead of jumping to the outer catch.
            if (mBiggerThanV3) {
                settingsOpened = openSafeCenter(activity);
            } else {
                try {
                    intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                    activity.startActivity(intent);

                } catch (Exception e) {
                    gDebug.e(e);
                    settingsOpened = false;
                }
            }

            if (settingsOpened) {
                // 显示对话框
                if (mBiggerThanV3) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SayWhat", 48);
                    activity.startActivity(intent);
                } else {
                    CommonGuideDialogActivity.show(activity, 3);
                }
            }
        } catch (Exception e) {
            gDebug.e("OppoPermissionUtil Perform FloatWindow item failed", e);
        }
    }

    /**
     * Returns true once the launch call returns and false if it throws. Below Android O it starts
     * an explicit activity component; from O on it hands a package name to AndroidUtils.startApp.
     * performFloatWindowItem and performCallItem use the result to decide whether to show a guide.
     */
    private boolean openSafeCenter(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity");
                activity.startActivity(intent);
            } else {
                AndroidUtils.startApp(activity, "com.colors.phonemanager");
            }
        } catch (Exception e) {
            gDebug.e("OppoPermissionUtil open safe center failed", e);
            return false;
        }
        return true;
    }

    /**
     * Starts the screen through an implicit action and, like openSafeCenter, maps any exception to
     * false. performAutoStartItem does not read the result, so its guide activity is launched
     * either way.
     */
    private boolean openPermissionTop(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.oppo.safe.permission.PermissionTopActivity");
            activity.startActivity(intent);
        } catch (Exception e) {
            gDebug.e("OppoPermissionUtil open safe center failed", e);
            return false;
        }
        return true;
    }

    /**
     * On newer ROMs the guide launch (code 49) has its own try, so a failure there is only logged.
     * On older ROMs the code-3 guide is shown only if the startup_manager action launched, because
     * the show call follows startActivity inside the same try.
     */
    private void performAutoStartItem(Activity activity) {
        // 启动自启动管理界面
        if (mBiggerThanV3) {
            openPermissionTop(activity);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 49);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("OppoPermissionUtil perform AutoStartItem failed", e);
            }
        } else {
            Intent intent = new Intent("android.intent.action.startup_manager");
            try {
                activity.startActivity(intent);
                // 显示引导对话框
                CommonGuideDialogActivity.show(activity, 3);
            } catch (Exception e) {
                gDebug.e("OppoPermissionUtil perform AutoStartItem failed", e);
            }
        }
    }

    /**
     * Opens this app's own guide activity directly, with no system screen and no try, so a launch
     * failure propagates out of the Runnable.
     */
    private void performAntiKilledItem(Activity activity) {
        // 启动防止被系统关闭的引导对话框
        Intent intent = new Intent(activity, OppoAntiKilledGuideDialogActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The guide with code 50 is launched only when openSafeCenter reports success, so a failed
     * open shows nothing. A failure of the guide launch itself is only logged.
     */
    private void performCallItem(Activity activity) {
        if (openSafeCenter(activity)) {
            // 启动电话权限引导对话框
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.welvelix.common.permissionguide.activity.BlackBackgroundCommonGuideDialogActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SayWhat", 50);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                gDebug.e("OppoPermissionUtil perform CallItem failed", e);
            }
        }
    }
}
