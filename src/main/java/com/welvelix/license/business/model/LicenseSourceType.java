package com.welvelix.license.business.model;

/**
 * License 的来源，即 License 是通过何种渠道获得的
 */
public enum LicenseSourceType {

    // 没有来源，比如默认的免费 License
    NONE(0),

    // Play 商店的激活码
    PLAY_PRO_KEY(1),

    // Think 商店
    THINK_STORE(2),

    // Play 商店的应用内购买（一次性购买或订阅）
    PLAY_PRO_IAB(3);

    /**
     * This int is what valueOf(int) maps back, so existing numbers must not change.
     */
    private int mValue;

    LicenseSourceType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Maps a stored int back to a source type; any other value throws IllegalArgumentException.
     */
    public static LicenseSourceType valueOf(int value) {
        // A new constant needs its own case here, or its stored value throws.
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return PLAY_PRO_KEY;
            case 2:
                return THINK_STORE;
            case 3:
                return PLAY_PRO_IAB;
            default:
                throw new IllegalArgumentException("Unexpected LicenseSourceType value, value: " + value);
        }
    }
}
