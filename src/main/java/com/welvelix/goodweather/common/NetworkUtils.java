package com.welvelix.goodweather.common;

import android.content.Context;

import com.welvelix.common.util.AndroidUtils;

/**
 * Network state checks.
 */
public class NetworkUtils {

    /**
     * Whether the device has a connected network right now.
     */
    public static boolean checkNetworkIsConnected(Context context) {
        // Any connected active network counts, whether or not it reaches the internet.
        return AndroidUtils.isNetworkAvailable(context);
    }
}
