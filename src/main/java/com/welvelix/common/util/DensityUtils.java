/*
 * Converts between dp and pixels using the display density of the context's resources.
 */
package com.welvelix.common.util;

import android.content.Context;

public class DensityUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        // For example 10.3 dp at density 2.75 is 28.325, rounded to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
