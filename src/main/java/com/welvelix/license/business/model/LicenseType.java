/*
 * Assigns each license category a fixed integer code from -1 to 3 and converts codes back with
 * valueOf(int). It also offers helpers to test for Pro and to get a name.
 */
package com.welvelix.license.business.model;

/**
 * ThinkLicense 统一的 license 类型分类
 */
public enum LicenseType {

    // 未知的 License 类型
    Unknown(-1),

    // 免费 License
    Free(0),

    // 一次性购买的 Pro License
    ProLifetime(1),

    // 订阅购买的 Pro License
    ProSubs(2),

    // 免费试用 License
    Trial(3),
    ;

    private int mValue;

    LicenseType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * This is the inverse of getValue. A code outside -1 to 3 throws IllegalArgumentException, so
     * stored codes are expected to come from getValue.
     */
    public static LicenseType valueOf(int value) {
        switch (value) {
            case -1:
                return Unknown;
            case 0:
                return Free;
            case 1:
                return ProLifetime;
            case 2:
                return ProSubs;
            case 3:
                return Trial;
            default:
                throw new IllegalArgumentException("Unexpected LicenseType value, value: " + value);
        }
    }

    /**
     * Returns true only for ProLifetime and ProSubs, which matches isProLicense in the license
     * info classes. A null argument returns false.
     */
    public static boolean isProLicenseType(LicenseType licenseType) {
        return licenseType == LicenseType.ProLifetime
                || licenseType == LicenseType.ProSubs;
    }

    /**
     * 根据 License 类型获取 License 类型名称
     */
    public static String getLicenseName(LicenseType licenseType) {
        // A null argument throws NullPointerException, because switching on an enum reads its
        // ordinal. The final return is needed because this switch has no default.
        switch (licenseType) {
            case Unknown:
                return "Unknown";
            case Free:
                return "Free";
            case ProLifetime:
                return "ProLifetime";
            case ProSubs:
                return "ProSubs";
            case Trial:
                return "Trial";
        }

        return "Unknown";
    }
}
