/*
 * Describes a purchasable item. Its SkuType and price are fixed at construction. The billing
 * period, free-trial flag, trial days and discount are filled in later through setters, and until
 * then they are null, false, 0 and 0.
 */
package com.welvelix.license.business.model;

public class ThinkSku {

    // SKU 类型
    private SkuType mSkuType;

    // SKU对应的价格信息
    private PriceInfo mPriceInfo;

    // SKU 的额外数据
    private Object mExtraData;

    // 对于订阅类型的 SKU，订阅周期，比如一周、一个月、一年
    private BillingPeriod mBillingPeriod;

    // 对于订阅类型的 SKU，是否支持试用
    private boolean mSupportFreeTrial = false;

    // 对于订阅类型的 SKU，如果支持试用则试用周期为x天
    private int mFreeTrialDays = 0;

    // 折扣百分比
    public double mDiscountPercent = 0;

    public ThinkSku(SkuType skuType, PriceInfo priceInfo) {
        mSkuType = skuType;
        mPriceInfo = priceInfo;
    }

    /**
     * extraData is an untyped payload that getExtraData returns as stored, so callers must know
     * its runtime type to cast it.
     */
    public ThinkSku(SkuType skuType, PriceInfo priceInfo, Object extraData) {
        mSkuType = skuType;
        mPriceInfo = priceInfo;
        mExtraData = extraData;
    }

    public SkuType getSkuType() {
        return mSkuType;
    }

    public PriceInfo getPriceInfo() {
        return mPriceInfo;
    }

    public Object getExtraData() {
        return mExtraData;
    }

    public BillingPeriod getBillingPeriod() {
        return mBillingPeriod;
    }

    public void setBillingPeriod(BillingPeriod billingPeriod) {
        this.mBillingPeriod = billingPeriod;
    }

    /**
     * Treats any discount at or below 0.009 as no discount, so 0.005 gives false and 0.01 gives
     * true.
     */
    public boolean hasPriceDiscount() {
        return this.mDiscountPercent > 0.009;
    }

    public double getDiscountPercent() {
        return this.mDiscountPercent;
    }

    /**
     * mDiscountPercent is also public, so it can be changed without going through this setter.
     */
    public void setDiscountPercent(double discountPercent) {
        this.mDiscountPercent = discountPercent;
    }

    public boolean isSupportFreeTrial() {
        return this.mSupportFreeTrial;
    }

    public void setSupportFreeTrial(boolean supportFreeTrial) {
        this.mSupportFreeTrial = supportFreeTrial;
    }

    public int getFreeTrialDays() {
        return this.mFreeTrialDays;
    }

    public void setFreeTrialDays(int freeTrialDays) {
        this.mFreeTrialDays = freeTrialDays;
    }

    public enum SkuType {
        // 终身版
        ProLifetime,

        // 订阅版
        ProSubs,

        // Play 的激活码
        PlayProKey,

        // 一次性购买的 Pro 商品
        ProInApp
    }

    // SKU对应的价格信息
    public static class PriceInfo {
        public double value;

        public String currencyCode;

        /**
         * Leaves value at 0.0 and currencyCode null until the public fields are assigned.
         */
        public PriceInfo() {
        }

        public PriceInfo(double value, String currencyCode) {
            this.value = value;
            this.currencyCode = currencyCode;
        }
    }

}
