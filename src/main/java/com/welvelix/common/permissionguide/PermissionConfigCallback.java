/*
 * Supplies the host app's name, icon, slide colour, main screen image and accessibility service
 * details that the permission guide reads after PermissionController.init stores an instance.
 */
package com.welvelix.common.permissionguide;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public interface PermissionConfigCallback {
    String getAppName();

    Drawable getAppIcon();

    @ColorInt
    int getSlidesBackgroundColor();

    Drawable getMainScreenDrawable();

    String getAccessibilityServiceName();

    String getAccessibilityServiceSummary();

    String getAccessibilityServiceClassName();
}
