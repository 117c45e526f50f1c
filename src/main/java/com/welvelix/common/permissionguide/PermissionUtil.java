/*
 * Base class for the vendor-specific permission logic. Subclasses report which permission types
 * they care about, each type's status, and how to open its settings. This class turns requested
 * types into PermissionItemImpl objects. Each item's click handler first persists a checked flag
 * through PermissionConfigHost, then calls performItem, then posts a PermissionCheckedEvent on the
 * default EventBus.
 */
package com.welvelix.common.permissionguide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import com.welvelix.common.permissionguide.event.PermissionCheckedEvent;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.permissionguide.model.PermissionItemImpl;
import com.welvelix.common.permissionguide.model.PermissionType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public abstract class PermissionUtil {
    public static final int PermissionUnknown = -1;
    public static final int PermissionNotGranted = 0;
    public static final int PermissionGranted = 1;

    @IntDef({PermissionGranted, PermissionNotGranted, PermissionUnknown})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
    }

    @PermissionStatus
    public abstract int getPermissionStatus(Context context, int type);

    /**
     * Creates one item per kept type through newPermissionItem, so each item gets its own click
     * handler.
     */
    public List<PermissionItem> buildPermissionItems(List<Integer> requiredPermissionTypes) {
        List<Integer> permissionTypes = getNecessaryPermissionTypes(requiredPermissionTypes);
        List<PermissionItem> items = new ArrayList<>();
        for (int type : permissionTypes) {
            PermissionItem item = newPermissionItem(type);
            items.add(item);
        }
        return items;
    }

    public PermissionItem newPermissionItem(int permissionType) {
        PermissionItemImpl item = new PermissionItemImpl(this, permissionType);
        item.permissionItemHandler = new PermissionItemHandler() {
            @Override
            public void handleClick(Activity activity) {
                performItemAndChecked(activity, item);
            }
        };

        return item;
    }

    public abstract Set<Integer> getCaredPermissionTypes();

    /**
     * Keeps only the types in getCaredPermissionTypes, in the requested order and with duplicates.
     * For example, requested [1, 2, 2] with cared {2} gives [2, 2]. A null or empty request gives
     * an empty list.
     */
    private List<Integer> getNecessaryPermissionTypes(List<Integer> requiredPermissionTypes) {
        List<Integer> permissions = new ArrayList<>();
        Set<Integer> caredPermissionTypes = getCaredPermissionTypes();
        if (requiredPermissionTypes != null && requiredPermissionTypes.size() > 0) {
            for (int permission : requiredPermissionTypes) {
                if (caredPermissionTypes.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }

        return permissions;
    }


    /**
     * The checked flag is saved before performItem runs, so it stays set even if performItem
     * throws; the event is posted only after performItem returns.
     */
    private void performItemAndChecked(Activity activity, PermissionItem item) {
        int permissionType = item.getTypeId();
        PermissionConfigHost.setPermissionChecked(activity, permissionType, true);
        performItem(activity, item);

        PermissionCheckedEvent event = new PermissionCheckedEvent(permissionType);
        EventBus.getDefault().post(event);
    }

    /**
     * Overlay window type: TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ERROR before it.
     */
    protected int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    public abstract void performItem(Activity activity, PermissionItem permissionItem);

    public boolean hasPermissionChecked(Context context, int permissionType) {
        return PermissionConfigHost.isPermissionChecked(context, permissionType);
    }

    /**
     * Resets the flag for every type from PermissionType.getAllPermissionTypes, not only the types
     * this util cares about.
     */
    public void clearPermissionsCheckStatus(Context context) {
        int[] permissionTypes = PermissionType.getAllPermissionTypes();
        for (int type : permissionTypes) {
            PermissionConfigHost.setPermissionChecked(context, type, false);
        }
    }

    /**
     * Granted always counts; Unknown counts only once the item has been checked; NotGranted never
     * counts, even if the item was checked.
     */
    public static boolean isPermissionGrantedOrChecked(Context context, PermissionItem permissionItem) {
        int permissionStatus = permissionItem.getPermissionStatus(context);

        return permissionStatus == PermissionUtil.PermissionGranted ||
                (permissionStatus == PermissionUtil.PermissionUnknown && permissionItem.hasBeenChecked(context));
    }

    /**
     * Runs preHandleClick, the action and then postHandleClick, in that order; if the runnable
     * throws, postHandleClick is skipped.
     */
    public void doPerformItem(PermissionItem permissionItem, int permissionType, Runnable runnable) {
        permissionItem.preHandleClick(permissionType);
        runnable.run();
        permissionItem.postHandleClick(permissionType);
    }
}
