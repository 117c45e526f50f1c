package com.welvelix.common.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;

public class UiResourceUtils {

    /**
     * Returns the colour resource the context's theme sets for the attribute, or the default when
     * the theme does not set it to a resource.
     */
    @ColorRes
    public static int getColorResIdOfAttr(Context context, @AttrRes int attrResId, @ColorRes int defaultColorResId) {
        TypedValue typedValue = new TypedValue();
        // resourceId stays 0 when the theme sets the attribute to a literal colour rather than a
        // resource, so the default is returned.
        if (context.getTheme().resolveAttribute(attrResId, typedValue, true) && typedValue.resourceId != 0) {
            return typedValue.resourceId;
        }
        return defaultColorResId;
    }

    @ColorRes
    public static int getPrimaryColorResId(Context context) {
        return getColorResIdOfAttr(context, R.attr.colorThPrimary, R.color.th_primary);
    }
}
