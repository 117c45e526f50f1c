/*
 * Holds an app name, icon and primary color given at construction; only getters are exposed, so
 * the three fields are never reassigned afterwards.
 */
package com.welvelix.common.permissionguide.model;

import android.graphics.drawable.Drawable;

public class PermissionConfig {
    private String mAppName;
    private Drawable mAppIcon;
    private int mPrimaryColor;

    public PermissionConfig(String appName, Drawable appIcon, int primaryColor) {
        mAppName = appName;
        mAppIcon = appIcon;
        mPrimaryColor = primaryColor;
    }

    public String getAppName() {
        return mAppName;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public int getPrimaryColor() {
        return mPrimaryColor;
    }
}
