/*
 * Provides a ZTE-specific ROM helper. The static isZte checks the device manufacturer property,
 * and one lazily created shared instance answers the base class's queries with fixed values.
 */
package com.welvelix.common.util.roms;

import android.content.Context;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

public class ZteUtils extends RomUtilsController.BaseRomUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3D1B0A312B0E1A14"));

    private static ZteUtils gInstance;

    private ZteUtils() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * racing callers from each building one.
     */
    public static ZteUtils getInstance() {
        if (gInstance == null) {
            synchronized (ZteUtils.class) {
                if (gInstance == null) {
                    gInstance = new ZteUtils();
                }
            }
        }
        return gInstance;
    }

    /**
     * Static, so it can be called before getInstance. A missing property gives false, and the
     * comparison ignores case, so "zte" also matches.
     */
    public static boolean isZte() {
        String brand = AndroidUtils.getSystemProperty("ro.product.manufacturer");
        return (brand != null) && brand.equalsIgnoreCase("ZTE");
    }

    @Override
    public String getRomVersionName() {
        return "";
    }

    @Override
    public boolean isAutoStartAllowed(Context context) {
        // Reports false for every context.
        return false;
    }
}
