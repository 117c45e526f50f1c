/*
 * Holds the colours, font families, subtitle switch and background drawable that DialPadCell and
 * DialPadView read when building keys, with two factory methods.
 */
package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R;
import com.welvelix.common.ui.UiResourceUtils;

public class DialPadTheme {

    /**
     * Package-private, so the cell and pad views read these fields directly.
     */
    int titleColor;
    String titleFont;
    boolean hasSubtitle;
    int subtitleColor;
    String subtitleFont;
    int backgroundDrawableResId;

    private DialPadTheme(Context context) {
        titleColor = ContextCompat.getColor(context, R.color.white);
        titleFont = "sans-serif-light"; // Roboto-Light
        hasSubtitle = true;
        // White at alpha 150 of 255, so the subtitle shows dimmer than the title.
        subtitleColor = Color.argb(150, 255, 255, 255);
        subtitleFont = "sans-serif";
        backgroundDrawableResId = R.drawable.th_bg_dialpad_cell_default_select;
    }

    public static DialPadTheme newDefaultTheme(Context context) {
        return new DialPadTheme(context);
    }

    /**
     * Starts from the defaults, then uses the primary colour for both title and subtitle and swaps
     * the background; fonts and hasSubtitle keep their defaults.
     */
    public static DialPadTheme newPrimaryColorTheme(Context context) {
        DialPadTheme theme = new DialPadTheme(context);
        theme.titleColor = ContextCompat.getColor(context, UiResourceUtils.getPrimaryColorResId(context));
        theme.subtitleColor = ContextCompat.getColor(context, UiResourceUtils.getPrimaryColorResId(context));
        theme.backgroundDrawableResId = R.drawable.th_bg_dialpad_cell_primary_select;
        return theme;
    }
}
