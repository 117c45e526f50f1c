package com.welvelix.common.permissionguide;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.permissionutil.MiuiPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.VivoPermissionUtil;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

/**
 * Maps each permission guide class that logs through ThLog.fromClass to its encrypted log tag, its
 * simple class name; must run before these classes create their loggers.
 */
public final class PermissionGuideThLogRegister {

    /**
     * Each class listed here gets its tag before its logger is created. A logging class left off
     * this list gets no entry in the map.
     */
    public static void register() {
        add(MiuiPermissionUtil.class);
        add(VivoPermissionUtil.class);
        add(RuntimePermissionHelper.class);
        add(RuntimePermissionRequestActivity.class);
        add(RuntimePermissionGuideActivity.class);
    }

    /**
     * Same mapping as CoreLibThLogRegister. The tag is derived from the simple class name, so a
     * rename or a shrinker renaming the class changes the tag.
     */
    private static void add(Class<?> cls) {
        ThLog.addClassEncryptedTagNameMap(cls, ThLog.getEncryptedLogTag(cls.getSimpleName()));
    }
}
