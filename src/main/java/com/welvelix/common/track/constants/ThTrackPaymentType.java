/*
 * Lists payment channels for purchase tracking; each getName string equals its constant's name.
 */
package com.welvelix.common.track.constants;

public enum ThTrackPaymentType {
    Wechat("Wechat"),
    Alipay("Alipay"),
    GooglePlay("GooglePlay"),
    Other("Other");

    private String mName;

    ThTrackPaymentType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
