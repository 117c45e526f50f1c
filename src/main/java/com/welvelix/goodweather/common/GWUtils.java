/*
 * Exposes the version name and code fixed at build time through the generated BuildConfig
 * constants.
 */
package com.welvelix.goodweather.common;

import com.welvelix.goodweather.BuildConfig;

/**
 * App-wide helpers of Good Weather.
 */
public class GWUtils {

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
