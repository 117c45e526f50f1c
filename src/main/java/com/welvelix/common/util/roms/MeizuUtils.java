/*
 * Adapts the ROM checks to Flyme by reading ro.build.display.id and also parses a major version
 * number from that string. Everything else keeps the base defaults.
 */
package com.welvelix.common.util.roms;

import com.welvelix.common.AppContext;
import com.welvelix.common.util.AndroidUtils;

public class MeizuUtils extends RomUtilsController.BaseRomUtils {
    private static MeizuUtils gInstance;
    private static final String PACKAGE_NAME_MEIZU_SECURITY_CENTER = "com.meizu.safe";

    private MeizuUtils() {
    }

    public static MeizuUtils getInstance() {
        if (gInstance == null) {
            synchronized (MeizuUtils.class) {
                if (gInstance == null) {
                    gInstance = new MeizuUtils();
                }
            }
        }
        return gInstance;
    }

    public String getRomName() {
        return "flyme";
    }

    public static boolean isFlyme() {
        String version = getVersionName();
        // A null version falls through to the package check, so an installed com.meizu.safe is
        // enough on its own.
        return (version != null && version.toLowerCase().contains("flyme")) || AndroidUtils.isAppInstalled(AppContext.get(), "com.meizu.safe");
    }

    public static String getVersionName() {
        return AndroidUtils.getSystemProperty("ro.build.display.id");
    }

    public static float getMainVersionNumber() {
        String value = getVersionName();
        try {
            // Takes the text from the last space, then up to the first dot: "Flyme 6.1.0" gives "
            // 6.1.0", then " 6", which parses to 6.0 because parseFloat ignores surrounding
            // spaces. A null value, no space or no dot throws, and any exception yields -1.0.
            String ver = value.substring(value.lastIndexOf(" "), value.length());
            ver = ver.substring(0, ver.indexOf("."));
            return Float.parseFloat(ver);
        } catch (Exception e) {
            return -1.0f;
        }
    }

    public String getRomVersionName() {
        return getVersionName();
    }
}
