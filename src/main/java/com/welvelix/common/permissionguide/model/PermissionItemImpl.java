/*
 * Concrete permission item that answers checked and status queries by asking its PermissionUtil
 * with the stored type id, and runs clicks through the PermissionItemHandler held in a public
 * field.
 */
package com.welvelix.common.permissionguide.model;

import android.app.Activity;
import android.content.Context;

import com.welvelix.common.permissionguide.PermissionItemHandler;
import com.welvelix.common.permissionguide.PermissionUtil;

public class PermissionItemImpl extends PermissionItem {

    private int mTypeId;
    private PermissionUtil mPermissionUtil;

    public PermissionItemImpl(PermissionUtil permissionUtil, int typeId) {
        mPermissionUtil = permissionUtil;
        mTypeId = typeId;
    }

    @Override
    public int getTypeId() {
        return mTypeId;
    }

    @Override
    public boolean hasBeenChecked(Context context) {
        return mPermissionUtil.hasPermissionChecked(context, mTypeId);
    }

    @Override
    public int getPermissionStatus(Context context) {
        return mPermissionUtil.getPermissionStatus(context, mTypeId);
    }

    @Override
    public void handleClick(Activity activity) {
        permissionItemHandler.handleClick(activity);

    }
    /**
     * Must be assigned by the caller before handleClick runs, because handleClick calls it
     * directly.
     */
    public PermissionItemHandler permissionItemHandler;
}
