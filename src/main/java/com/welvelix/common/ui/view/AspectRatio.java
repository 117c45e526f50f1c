package com.welvelix.common.ui.view;

/**
 * A view that keeps a width:height ratio when it is measured.
 */
public interface AspectRatio {
    /**
     * AspectRatioHelper leaves the specs unchanged when either side is 0 or less.
     */
    void setRatio(int ratioWidth, int ratioHeight);
}
