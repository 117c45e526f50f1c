package com.welvelix.license.business.model;

/**
 * 一次性购买商品的信息
 */
public class IabInAppPurchaseInfo {

    // 商品 ID
    public String iabProductItemId;

    // 支付 ID
    public String paymentId;

    // Think 订单号
    public String thinkOrderId;

}
