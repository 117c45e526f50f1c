package com.welvelix.common.permissionguide;

import android.app.Activity;

/**
 * What a permission item does when it is tapped; PermissionUtil gives each item one that runs the
 * vendor action.
 */
public interface PermissionItemHandler {
    /**
     * Receives the activity that shows the item, from which the vendor settings screen can be
     * started.
     */
    void handleClick(Activity activity);
}
