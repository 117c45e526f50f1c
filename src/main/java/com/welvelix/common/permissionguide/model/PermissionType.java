package com.welvelix.common.permissionguide.model;

/**
 * The permission type ids shared by every PermissionUtil: 1 float window, 2 auto start, 3
 * background running, 4 anti killed, 5 bind notification, 6 float window on lock screen, 7 call,
 * 8 usage access, 9 accessibility, 10 background start (MIUI), 11 MIUI permission page 35, 12
 * background running and auto start (EMUI), 13 notification channel, 14 notification on lock
 * screen (MIUI).
 */
public class PermissionType {

    /**
     * Builds a new array on every call, so a caller may change it freely. The ids run from 1 to 14
     * in order.
     */
    public static int[] getAllPermissionTypes() {
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    }
}
