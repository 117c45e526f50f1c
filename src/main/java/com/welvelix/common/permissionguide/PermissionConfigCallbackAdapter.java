/*
 * Default callback whose getters return null, except a blue slide background and an accessibility
 * service name that reuses getAppName; subclasses override only what they need.
 */
package com.welvelix.common.permissionguide;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class PermissionConfigCallbackAdapter implements PermissionConfigCallback {
    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public Drawable getAppIcon() {
        return null;
    }

    @ColorInt
    @Override
    public int getSlidesBackgroundColor() {
        return Color.BLUE;
    }

    @Override
    public Drawable getMainScreenDrawable() {
        return null;
    }

    @Override
    public String getAccessibilityServiceName() {
        // Overriding getAppName alone also changes this value, since it is read through the
        // virtual call.
        return getAppName();
    }

    @Override
    public String getAccessibilityServiceSummary() {
        return null;
    }

    @Override
    public String getAccessibilityServiceClassName() {
        return null;
    }
}
