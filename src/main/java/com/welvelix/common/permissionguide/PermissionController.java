/*
 * Holds the app's config callback and optional click listener, and picks which vendor-specific
 * PermissionUtil to use. init must run before getPermissionConfigCallback, which throws otherwise.
 * getPermissionItems asks the chosen util to build items for the requested types and attaches the
 * stored click listener to each. cleanPermissionsCheckedStatus asks the same util to reset the
 * persisted checked flags. The util is chosen by a chain of vendor checks and kept in a static
 * field after the first lookup.
 */
package com.welvelix.common.permissionguide;

import android.content.Context;

import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.permissionguide.permissionutil.HuaweiPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.MeizuPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.MiuiPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.OnePlusPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.OppoPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.OtherPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.SamsungPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.VivoPermissionUtil;

import java.util.List;

public class PermissionController {
    private static PermissionController gInstance = null;

    /**
     * Static cache set by the first getPermissionUtil call; calls after it is set return this same
     * object.
     */
    private static PermissionUtil gPermissionUtil = null;

    private PermissionConfigCallback mPermissionConfigCallback;
    private PermissionItem.HandleClickListener mHandleClickListener;

    private PermissionController() {}

    public static PermissionController getInstance() {
        if (gInstance == null) {
            synchronized (PermissionController.class) {
                if (gInstance == null) {
                    gInstance = new PermissionController();
                }
            }
        }

        return gInstance;
    }

    /**
     * Only the first init with a non-null callback takes effect; later calls are logged to
     * ThinkCrashlytics and ignored. Passing null leaves the controller uninitialised, so a later
     * init still succeeds.
     */
    public void init(PermissionConfigCallback callback) {
        if (mPermissionConfigCallback != null) {
            ThinkCrashlytics.getInstance().logException(new IllegalStateException("Avoid call init multiple times!"));
            return;
        }
        mPermissionConfigCallback = callback;
    }

    /**
     * Same first-call-wins rule; the listener is stored only together with the callback, so a
     * listener passed on a repeat call is dropped.
     */
    public void init(PermissionConfigCallback callback, PermissionItem.HandleClickListener handleClickListener) {
        if (mPermissionConfigCallback != null) {
            ThinkCrashlytics.getInstance().logException(new IllegalStateException("Avoid call init multiple times!"));
            return;
        }
        mPermissionConfigCallback = callback;
        this.mHandleClickListener = handleClickListener;
    }

    public PermissionConfigCallback getPermissionConfigCallback() {
        if (mPermissionConfigCallback == null) {
            throw new IllegalStateException("Call init first!");
        }
        return mPermissionConfigCallback;
    }


    /**
     * When there is no listener or no items, the list from the util is returned as is.
     */
    public List<PermissionItem> getPermissionItems(List<Integer> requiredPermissionTypes) {
        List<PermissionItem> permissionItems = getPermissionUtil().buildPermissionItems(requiredPermissionTypes);
        if (mHandleClickListener != null && permissionItems != null && permissionItems.size() > 0) {
            for (PermissionItem permissionItem : permissionItems) {
                permissionItem.setHandleClickListener(mHandleClickListener);
            }
        }
        return permissionItems;
    }

    public void cleanPermissionsCheckedStatus(Context context) {
        // Selects the util if none was selected yet, so flags persisted earlier are reset too.
        PermissionUtil permissionUtil = getPermissionUtil();
        if (permissionUtil != null) {
            permissionUtil.clearPermissionsCheckStatus(context);
        }
    }

    /**
     * Returns the cached util or selects one on first use; the result is never null because
     * selectPermissionUtil falls back to OtherPermissionUtil.
     */
    public static PermissionUtil getPermissionUtil() {
        if (gPermissionUtil != null) {
            return gPermissionUtil;
        }
        gPermissionUtil = selectPermissionUtil();
        return gPermissionUtil;
    }

    /**
     * The first matching check wins, so a device that passes both isMeizu and isMiui gets
     * MeizuPermissionUtil.
     */
    private static PermissionUtil selectPermissionUtil() {
        PermissionUtil permissionUtil;
        if (MeizuPermissionUtil.isMeizu()) {
            permissionUtil = new MeizuPermissionUtil();
        } else if (MiuiPermissionUtil.isMiui()) {
            permissionUtil = new MiuiPermissionUtil();
        } else if (HuaweiPermissionUtil.isHuaWei()) {
            permissionUtil = new HuaweiPermissionUtil();
        } else if (SamsungPermissionUtil.isSamsung()) {
            permissionUtil = new SamsungPermissionUtil();
        } else if (OppoPermissionUtil.isOppo()) {
            permissionUtil = new OppoPermissionUtil();
        } else if (VivoPermissionUtil.isVivo()) {
            permissionUtil = new VivoPermissionUtil();
        } else if (OnePlusPermissionUtil.isOnePlus()) {
            permissionUtil = new OnePlusPermissionUtil();
        } else {
            permissionUtil = new OtherPermissionUtil();
        }
        return permissionUtil;
    }
}
