/*
 * Describes products sold through Google Play Billing. IabProductInfo holds the product id and
 * discount. Each concrete subclass reports, through getIabProductItemType, whether it is a
 * one-time INAPP product or a SUBS subscription, so callers can branch on that value instead of
 * testing classes.
 */
package com.welvelix.license.business.model;

/**
 * 可通过 Google Play Billing 购买的商品类型
 */
public interface IabItemInfos {

    enum IabProductItemType {
        INAPP, // 一次性购买的类型，对应 Google Play Billing 的 INAPP
        SUBS; // 订阅类型，对应 Google Play Billing 的 SUBS
    }

    abstract class IabProductInfo {
        // 商品的 id
        public String iabProductItemId;

        // 打折的百分比
        public double discountPercent;

        /**
         * Leaves discountPercent at its default of 0.0.
         */
        public IabProductInfo(String iabProductItemId) {
            this.iabProductItemId = iabProductItemId;
        }

        public IabProductInfo(String iabProductItemId, double discountPercent) {
            this(iabProductItemId);
            this.discountPercent = discountPercent;
        }

        public abstract IabProductItemType getIabProductItemType();
    }

    class InappProProductInfo extends IabProductInfo {

        public InappProProductInfo(String iabProductItemId) {
            super(iabProductItemId);
        }

        public InappProProductInfo(String iabProductItemId, double discountPercent) {
            super(iabProductItemId, discountPercent);
        }

        @Override
        public IabProductItemType getIabProductItemType() {
            return IabProductItemType.INAPP;
        }
    }

    /**
     * Adds the billing period and free-trial settings. Both constructors set supportFreeTrial to
     * false and leave freeTrialDays at 0, so trial details must be written to the public fields
     * after construction.
     */
    class SubsProductInfo extends IabProductInfo {

        public BillingPeriod subscriptionPeriod;

        public boolean supportFreeTrial;

        public int freeTrialDays;

        public SubsProductInfo(String iabProductItemId, BillingPeriod subscriptionPeriod) {
            super(iabProductItemId);
            this.supportFreeTrial = false;
            this.subscriptionPeriod = subscriptionPeriod;
        }

        public SubsProductInfo(String iabProductItemId, BillingPeriod subscriptionPeriod, double discountPercent) {
            super(iabProductItemId, discountPercent);
            this.supportFreeTrial = false;
            this.subscriptionPeriod = subscriptionPeriod;
        }

        @Override
        public IabProductItemType getIabProductItemType() {
            return IabProductItemType.SUBS;
        }
    }
}
