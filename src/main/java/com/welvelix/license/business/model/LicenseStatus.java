/*
 * Gives each license confirmation state a stable integer code, and valueOf(int) maps a code back
 * to its constant.
 */
package com.welvelix.license.business.model;

/**
 * License 状态的定义，即 License 是处于正在被确认的状态，还是已经被确认是有效的状态
 */
public enum LicenseStatus {

    OK(1),
    PENDING(2);

    private int mValue;

    LicenseStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Any code other than 1 or 2 throws IllegalArgumentException rather than returning null.
     */
    public static LicenseStatus valueOf(int value) {
        switch (value) {
            case 1: {
                return OK;
            }
            case 2: {
                return PENDING;
            }
            default:
                throw new IllegalArgumentException("Unexpected LicenseStatus value, value: " + value);
        }
    }

}
