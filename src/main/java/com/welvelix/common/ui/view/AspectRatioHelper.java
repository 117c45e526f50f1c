package com.welvelix.common.ui.view;

import android.view.View.MeasureSpec;

public class AspectRatioHelper {

    /**
     * Returns {widthMeasureSpec, heightMeasureSpec} with one side derived from the other through
     * the ratio. The width leads unless only the height is exact. A ratio with a side of 0 or
     * less, or two unspecified specs, leaves the specs as they are.
     */
    public static int[] calculatorRatioMeasureSpec(int widthMeasureSpec, int heightMeasureSpec, int ratioWidth, int ratioHeight) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            return new int[]{widthMeasureSpec, heightMeasureSpec};
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An AT_MOST width leads too, unless the height is exact; the result is always exact, so
        // the derived side may exceed the parent's limit.
        if (widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST && heightMode != MeasureSpec.EXACTLY)) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying in long avoids int overflow. Width 1080 at 16:9 gives 1080 * 9 / 16 =
            // 607, truncated from 607.5.
            int height = (int) ((long) width * ratioHeight / ratioWidth);
            return new int[]{MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)};
        } else if (heightMode != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) ((long) height * ratioWidth / ratioHeight);
            return new int[]{MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)};
        }
        return new int[]{widthMeasureSpec, heightMeasureSpec};
    }
}
