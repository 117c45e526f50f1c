/*
 * Lists the ad formats passed with ad show and click tracking; each getName string equals its
 * constant's name.
 */
package com.welvelix.common.track.constants;

public enum ThTrackAdType {
    Interstitial("Interstitial"),
    RewardedVideo("RewardedVideo"),
    Native("Native"),
    Banner("Banner"),
    Splash("Splash"),
    AppOpen("AppOpen"),
    Other("Other");

    private String mName;

    ThTrackAdType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
