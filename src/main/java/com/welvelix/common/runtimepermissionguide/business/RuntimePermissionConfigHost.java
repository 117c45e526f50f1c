/*
 * Keeps one boolean flag per permission group, recording that the user chose
 * deny-and-don't-ask-again, stored through a ConfigProxy built with the config file name
 * "runtime_permission". The getter and setter derive the same key from the group's config name, so
 * a flag written for a group is read back for that same group. A flag that was never set reads as
 * false.
 */
package com.welvelix.common.runtimepermissionguide.business;

import android.content.Context;

import com.welvelix.common.ConfigProxy;
import com.welvelix.common.runtimepermissionguide.model.RuntimePermissionGroup;

/**
 * 存取申请Permission状态的配置
 */
public class RuntimePermissionConfigHost {
    private static final ConfigProxy gConfigProxy;
    private static final String CONFIG_FILE_NAME = "runtime_permission";
    /**存申请Permission状态的标记*/
    private static final String KEY_PERMISSION_CHOOSE_ALWAYS_DENIED = "choose_always_denied";

    static {
        gConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);
    }

    public static boolean isPermissionChooseAlwaysDenied(Context context, RuntimePermissionGroup runtimePermissionGroup) {
        String configKey = concatConfigName(runtimePermissionGroup.getPermissionConfigName());
        return gConfigProxy.getValue(context, configKey, false);
    }

    public static boolean setPermissionChooseAlwaysDenied(Context context, RuntimePermissionGroup runtimePermissionGroup, boolean alwaysDenied) {
        String configKey = concatConfigName(runtimePermissionGroup.getPermissionConfigName());
        return gConfigProxy.setValue(context, configKey, alwaysDenied);
    }

    /**
     * Puts the flag key and an underscore in front of the group's config name, so a config name of
     * "camera" becomes "choose_always_denied_camera".
     */
    private static String concatConfigName(String configName) {
        StringBuilder fullConfigName = new StringBuilder();
        fullConfigName.append(KEY_PERMISSION_CHOOSE_ALWAYS_DENIED).append("_").append(configName);
        return fullConfigName.toString();
    }
}
