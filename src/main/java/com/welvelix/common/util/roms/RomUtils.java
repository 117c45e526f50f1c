/*
 * Holds two static helpers: a Samsung check by exact manufacturer name, and a font-scale clamp
 * that rewrites the context's resource configuration.
 */
package com.welvelix.common.util.roms;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class RomUtils {
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void adjustFontScale(Context context, WindowManager windowManager) {
        Configuration configuration = context.getResources().getConfiguration();
        // Only scales near 1.0 are changed, to 0.9. For example, density 3.0 gives a scaledDensity
        // of 2.7, so scaled text shrinks by a tenth, while larger or smaller user scales are left
        // alone.
        if (configuration.fontScale > 0.95 && configuration.fontScale < 1.05) {
            configuration.fontScale = 0.9f;
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }
}
