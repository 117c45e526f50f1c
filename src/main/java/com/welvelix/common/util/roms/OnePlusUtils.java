/*
 * Detects OnePlus builds by a case-insensitive "oneplus" substring in ro.build.display.id. Every
 * other behavior comes from the base class defaults.
 */
package com.welvelix.common.util.roms;

import com.welvelix.common.util.AndroidUtils;

public class OnePlusUtils extends RomUtilsController.BaseRomUtils {
    private static OnePlusUtils gInstance;

    private OnePlusUtils() {
    }

    /**
     * Creates the single instance on first use and returns that same object afterwards.
     */
    public static OnePlusUtils getInstance() {
        if (gInstance == null) {
            synchronized (MiuiUtils.class) {
                if (gInstance == null) {
                    gInstance = new OnePlusUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isOnePlus() {
        return getVersionName().toLowerCase().contains("oneplus");
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.build.display.id");
    }
}
