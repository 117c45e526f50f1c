/*
 * Picks, launches and checks the permission items the guide handles on OnePlus devices, using the
 * same contract as the other PermissionUtil subclasses. performItem wraps each launch in a
 * Runnable for doPerformItem. The float-window and background-running flows post a guide dialog
 * 500 ms after opening a settings screen. getPermissionStatus returns 1, 0 or -1, and ids it does
 * not know default to 1.
 */
package com.welvelix.common.permissionguide.permissionutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.PermissionHelper;
import com.welvelix.common.permissionguide.PermissionUtil;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OnePlusAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.util.roms.OnePlusUtils;

import java.util.HashSet;
import java.util.Set;

public class OnePlusPermissionUtil extends PermissionUtil {
    private static final ThLog gDebug = ThLog.createCommonLogger("OnePlusPermissionUtil");

    /**
     * An explicit Settings component used by performBackgroundRunningItem, so it opens a specific
     * activity instead of resolving an action.
     */
    private static final String BATTERY_OPTIMIZE_PACKAGE = "com.android.settings";
    private static final String BATTERY_OPTIMIZE_ACTIVITY = "com.android.settings.Settings$BgOptimizeAppListActivity";


    public static boolean isOnePlus() {
        return OnePlusUtils.isOnePlus();
    }

    @Override
    public Set<Integer> getCaredPermissionTypes() {
        // The float-window item (1) is offered only on Android M and later. Ids 4 and 3 are always
        // included, and 8, 5 and 9 depend on the PermissionHelper.shouldCare* flags.
        Set<Integer> result = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result.add(1);
        }
        result.add(4);
        result.add(3);
        if (PermissionHelper.shouldCareUsageAccess()) {
            result.add(8);
        }
        if (PermissionHelper.shouldCareBindNotification()) {
            result.add(5);
        }
        if (PermissionHelper.shouldCareAccessibility()) {
            result.add(9);
        }
        return result;
    }

    @Override
    public void performItem(final Activity activity, PermissionItem permissionItem) {
        // Only type 4 is marked Inside, since its action starts this app's own guide activity. Ids
        // with no branch are logged and do nothing.
        int type = permissionItem.getTypeId();
        if (type == 1) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performFloatWindow(activity);
                }
            });
        } else if (type == 4) {
            doPerformItem(permissionItem, PermissionItem.Inside, new Runnable() {
                @Override
                public void run() {
                    performAntiKilledItem(activity);
                }
            });
        } else if (type == 5) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performBindNotification(activity);
                }
            });
        } else if (type == 3) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    performBackgroundRunningItem(activity);
                }
            });
        }
        else if (type == 8) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performUsageAccess(activity);
                }
            });
        } else if (type == 9) {
            doPerformItem(permissionItem, PermissionItem.Outside, new Runnable() {
                @Override
                public void run() {
                    PermissionHelper.performAccessibilityAccess(activity);
                }
            });
        }
        else {
            gDebug.e("Unexpected permission type, typeId: " + type);
        }
    }

    private void performFloatWindow(final Activity activity) {
        // Unlike the MIUI flow, there is no fallback here. If the overlay screen fails to start,
        // the failure is only logged and no guide is posted.
        boolean result = PermissionHelper.startFloatWindowActivity(activity);
        if (result) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonGuideDialogActivity.show(activity, 4);
                }
            }, 500);

        } else {
            gDebug.e("Fail to start float window activity!");
        }
    }

    private void performAntiKilledItem(Activity activity) {
        activity.startActivity(new Intent(activity, OnePlusAntiKilledGuideDialogActivity.class));
    }

    private void performBackgroundRunningItem(final Activity activity) {
        // The guide post sits outside the try, so guide 128 is scheduled 500 ms later even when
        // the Settings component is not found. It needs a Looper thread for new Handler().
        try {
            Intent intent = new Intent();
            ComponentName component = new ComponentName(BATTERY_OPTIMIZE_PACKAGE, BATTERY_OPTIMIZE_ACTIVITY);
            intent.setComponent(component);
            activity.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            gDebug.e(e);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonGuideDialogActivity.show(activity,
                        128);
            }
        }, 500);
    }


    @Override
    public int getPermissionStatus(Context context, int permission) {
        // Ids 4 and 3 have no check and return -1. Any id not listed falls through to 1, where the
        // MIUI version returns -1.
        if (permission == 1) {
            return PermissionHelper.isFloatWindowAllowed(context);
        } else if (permission == 4) {
            return -1;
        }
        else if (permission == 5) {
            return PermissionHelper.isBindNotificationGranted(context);
        }else if (permission == 3) {
            return -1;
        }else if (permission == 8) {
            return PermissionHelper.isUsageAccessGranted(context);
        }else if (permission == 9) {
            return PermissionHelper.isAccessibilityGranted(context);
        }
        return 1;
    }
}
