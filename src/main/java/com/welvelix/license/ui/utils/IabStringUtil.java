package com.welvelix.license.ui.utils;

import android.content.Context;

import com.welvelix.license.R;
import com.welvelix.license.business.model.BillingPeriod;

/**
 * Texts of billing periods and prices for the upgrade screen.
 */
public class IabStringUtil {

    /**
     * The period itself, for example "1 Month", "12 Months" or "Lifetime".
     */
    public static String getStringByPeriodCycleType(Context context, BillingPeriod billingPeriod) {
        // The count both chooses the plural form and fills in the number, so it is passed twice. 1
        // gives "1 Month" and 12 gives "12 Months".
        int count = billingPeriod.periodValue;
        // There is no null check here, unlike getPeriodUnit. A null period, or a null cycle type
        // in the switch, throws NullPointerException.
        switch (billingPeriod.billingPeriodCycleType) {
            case DAY:
                return context.getResources().getQuantityString(R.plurals.iab_period_days, count, count);
            case WEEK:
                return context.getResources().getQuantityString(R.plurals.iab_period_weeks, count, count);
            case MONTH:
                return context.getResources().getQuantityString(R.plurals.iab_period_months, count, count);
            case YEAR:
                return context.getResources().getQuantityString(R.plurals.iab_period_years, count, count);
            default:
                // Every cycle type other than the four above is shown as lifetime.
                return context.getString(R.string.iab_period_lifetime);
        }
    }

    /**
     * The price with its period, for example "$4.99 / month"; a lifetime or missing period leaves
     * the price alone.
     */
    public static String convertToPricePerPeriod(Context context, BillingPeriod billingPeriod, String price) {
        String unit = getPeriodUnit(context, billingPeriod);
        // A null unit returns the price unchanged, for example "$9.99" for lifetime.
        return unit == null ? price : context.getString(R.string.iab_price_per_period, price, unit);
    }

    /**
     * The price charged each period, for example "USD4.99 every month"; a lifetime or missing period
     * leaves the price alone.
     */
    public static String convertToPriceEachPeriod(Context context, BillingPeriod billingPeriod, String price) {
        String unit = getPeriodUnit(context, billingPeriod);
        return unit == null ? price : context.getString(R.string.iab_price_each_period, price, unit);
    }

    /**
     * "month" for one month, "3 months" for three; null for lifetime or no period.
     */
    private static String getPeriodUnit(Context context, BillingPeriod billingPeriod) {
        // A missing period is treated like lifetime: callers get the bare price.
        if (billingPeriod == null) {
            return null;
        }
        int count = billingPeriod.periodValue;
        switch (billingPeriod.billingPeriodCycleType) {
            case DAY:
                return context.getResources().getQuantityString(R.plurals.iab_unit_days, count, count);
            case WEEK:
                return context.getResources().getQuantityString(R.plurals.iab_unit_weeks, count, count);
            case MONTH:
                return context.getResources().getQuantityString(R.plurals.iab_unit_months, count, count);
            case YEAR:
                return context.getResources().getQuantityString(R.plurals.iab_unit_years, count, count);
            default:
                return null;
        }
    }
}
