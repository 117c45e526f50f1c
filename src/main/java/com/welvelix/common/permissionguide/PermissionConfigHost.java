/*
 * Persists, per permission type, whether the user has already opened that permission's guide, as
 * boolean flags in the ConfigProxy store named permission_lib.
 */
package com.welvelix.common.permissionguide;

import android.content.Context;

import com.welvelix.common.ConfigProxy;

public class PermissionConfigHost {
    private static final String CONFIG_FILE_NAME = "permission_lib";
    private static final String PERMISSION_CHECKED = "permission_checked";

    private static final ConfigProxy gConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);

    public static boolean isPermissionChecked(Context context, int type) {
        // The key is the prefix plus the type, e.g. type 3 gives permission_checked3; an unset
        // flag reads false.
        String key = PERMISSION_CHECKED + String.valueOf(type);
        return gConfigProxy.getValue(context, key, false);
    }

    public static boolean setPermissionChecked(Context context, int type, boolean status) {
        String key = PERMISSION_CHECKED + String.valueOf(type);
        return gConfigProxy.setValue(context, key, status);
    }

}
