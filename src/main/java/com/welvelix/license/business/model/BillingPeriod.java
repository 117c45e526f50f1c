/*
 * Models a subscription length as a count plus a cycle unit (day, week, month, year or lifetime).
 * The constructor is private, so instances come only from the static factories. parseBillingPeriod
 * maps a compact text form to one of those factories. The lifetime period has no text form and is
 * built with a count of 0.
 */
package com.welvelix.license.business.model;

import android.text.TextUtils;

public class BillingPeriod {

    // 订阅周期的数值，比如如果订阅一周，这个值即为 1
    public int periodValue;

    // 订阅周期类型
    public BillingPeriodCycleType billingPeriodCycleType;

    private BillingPeriod(int periodValue, BillingPeriodCycleType billingPeriodCycleType) {
        this.periodValue = periodValue;
        this.billingPeriodCycleType = billingPeriodCycleType;
    }

    public static BillingPeriod buildDayPeriod(int period) {
        return new BillingPeriod(period, BillingPeriodCycleType.DAY);
    }

    public static BillingPeriod buildWeekPeriod(int period) {
        return new BillingPeriod(period, BillingPeriodCycleType.WEEK);
    }

    public static BillingPeriod buildMonthPeriod(int period) {
        return new BillingPeriod(period, BillingPeriodCycleType.MONTH);
    }

    public static BillingPeriod buildYearPeriod(int period) {
        return new BillingPeriod(period, BillingPeriodCycleType.YEAR);
    }

    public static BillingPeriod buildLifetimePeriod() {
        return new BillingPeriod(0, BillingPeriodCycleType.LIFETIME);
    }

    /**
     * Lowercases the input, then reads the last character as the unit and everything before it as
     * the count, so "3M" becomes a 3-month period. Null, empty or one-character input returns
     * null, and so does an unknown unit. A non-numeric count such as "xw" makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static BillingPeriod parseBillingPeriod(String billingPeriodStr) {
        if (TextUtils.isEmpty(billingPeriodStr) || billingPeriodStr.length() < 2) {
            return null;
        }
        billingPeriodStr = billingPeriodStr.toLowerCase();
        String countStr = billingPeriodStr.substring(0, billingPeriodStr.length() - 1);
        if (billingPeriodStr.endsWith("d")) {
            return buildDayPeriod(Integer.valueOf(countStr));
        }
        if (billingPeriodStr.endsWith("w")) {
            return buildWeekPeriod(Integer.valueOf(countStr));
        }
        if (billingPeriodStr.endsWith("m")) {
            return buildMonthPeriod(Integer.valueOf(countStr));
        }
        if (billingPeriodStr.endsWith("y")) {
            return buildYearPeriod(Integer.valueOf(countStr));
        }
        return null;
    }

    public enum BillingPeriodCycleType {
        DAY,
        WEEK,
        MONTH,
        YEAR,
        LIFETIME;
    }

}
