/*
 * Carries the id of one permission type, set once in the constructor and only read afterwards.
 */
package com.welvelix.common.permissionguide.event;

public class PermissionCheckedEvent {
    private int mPermissionTypeId;

    public PermissionCheckedEvent(int permissionTypeId) {
        mPermissionTypeId = permissionTypeId;
    }

    public int getPermissionTypeId() {
        return mPermissionTypeId;
    }
}
