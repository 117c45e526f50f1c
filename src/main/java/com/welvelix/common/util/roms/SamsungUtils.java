/*
 * Provides static Samsung checks: one by brand and two by which of two packages is installed. The
 * singleton itself keeps the base class defaults.
 */
package com.welvelix.common.util.roms;

import android.os.Build;

import com.welvelix.common.AppContext;
import com.welvelix.common.util.AndroidUtils;

public class SamsungUtils extends RomUtilsController.BaseRomUtils {
    private static final String PACKAGE_NAME_SAMSUNG_OLD_VERSION = "com.samsung.android.sm";
    private static final String PACKAGE_NAME_SAMSUNG_S8 = "com.samsung.android.lool";
    private static SamsungUtils gInstance;

    private SamsungUtils() {
    }

    public static SamsungUtils getInstance() {
        if (gInstance == null) {
            synchronized (SamsungUtils.class) {
                if (gInstance == null) {
                    gInstance = new SamsungUtils();
                }
            }
        }
        return gInstance;
    }

    public static boolean isSamsung() {
        // Matches the brand as a lowercase substring, while RomUtils.isSamsung compares the
        // manufacturer exactly.
        return Build.BRAND.toLowerCase().contains("samsung");
    }

    public static boolean isSamsungS8() {
        // True when com.samsung.android.lool is installed; isSamsungOldVersion tests
        // com.samsung.android.sm instead, and both can be true at once.
        return AndroidUtils.isAppInstalled(AppContext.get(), "com.samsung.android.lool");
    }

    public static boolean isSamsungOldVersion() {
        return AndroidUtils.isAppInstalled(AppContext.get(), "com.samsung.android.sm");
    }
}
