package com.welvelix.license.business.model;

/**
 * 购买使用的交易渠道
 */
public enum PaymentMethod {

    // Play 一次性购买
    PlayInapp("play_inapp"),

    // Play 订阅
    PlaySubs("play_subs");

    /**
     * This string is matched exactly, including case, by valueOfTypeName.
     */
    private String mValue;

    PaymentMethod(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Inverse of getValue; returns null for a name that is not one of the values.
     */
    public static PaymentMethod valueOfTypeName(String typeName) {
        for (PaymentMethod paymentMethod : values()) {
            // equals on a null typeName is false, so null input returns null instead of throwing.
            if (paymentMethod.mValue.equals(typeName)) {
                return paymentMethod;
            }
        }
        return null;
    }
}
