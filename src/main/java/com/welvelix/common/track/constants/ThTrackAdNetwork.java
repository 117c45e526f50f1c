/*
 * Enumerates the ad networks that handlers report ad shows and clicks for. Each constant carries a
 * display string returned by getName, and Other covers any network not listed.
 */
package com.welvelix.common.track.constants;

public enum ThTrackAdNetwork {
    Pangle("Pangle"),
    YLH("YLH"),
    KuaiShou("KuaiShou"), // 快手

    Mintegral("Mintegral"),
    Baidu("Baidu"),
    Sigmob("Sigmob"),
    /**
     * This string is lowercase, so getName and name() differ for this constant.
     */
    OneWay("oneway"),
    Admob("Admob"), // Google Admob
    Facebook("Facebook"),
    Mopub("Mopub"),
    Applovin("Applovin"),
    UnityAd("UnityAd"),
    Vungle("Vungle"),
    IronSource("IronSource"),
    AdColony("AdColony"),
    Chartboost("Chartboost"),
    Tapjoy("Tapjoy"),
    AppNext("AppNext"),
    AdTiming("AdTiming"),
    Inmobi("Inmobi"),
    Smaato("Smaato"),
    Startapp("Startapp"),
    Youappi("Youappi"),
    Maio("Maio"),
    Nend("Nend"),
    Ogury("Ogury"),
    Fyber("Fyber"),
    Helium("Helium"),
    Kidoz("Kidoz"),
    MyTarget("MyTarget"),
    SuperAwesome("SuperAwesome"),
    Other("Other");

    private String mName;

    ThTrackAdNetwork(String name) {
        mName = name;
    }

    /**
     * Returns the constructor string, not the constant name; for every constant except OneWay the
     * two are equal.
     */
    public String getName() {
        return mName;
    }
}
