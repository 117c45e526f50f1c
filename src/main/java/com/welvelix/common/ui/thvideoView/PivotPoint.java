/*
 * Nine anchor positions, each pairing a horizontal and a vertical placement.
 */
package com.welvelix.common.ui.thvideoView;

enum PivotPoint {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,
    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,
    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM
}
