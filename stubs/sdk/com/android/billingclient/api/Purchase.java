// Stand-in for Google Play Billing's Purchase (1.x API, plus getPurchaseState): a purchase as its
// signed JSON (orderId, packageName, productId, purchaseToken, purchaseState) and the signature.
// Its JSON field purchaseState 0 reads as PURCHASED, any other value as PENDING, none as
// UNSPECIFIED_STATE.
package com.android.billingclient.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no equals or hashCode, so two instances with the same JSON are not equal here; the library's
 * Purchase compares original JSON and signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mParsedJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mParsedJson = new JSONObject(jsonPurchaseInfo);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public String getOrderId() {
        return mParsedJson.optString("orderId");
    }

    public String getPackageName() {
        return mParsedJson.optString("packageName");
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    /**
     * Reads only purchaseToken, while the library's Purchase reads token first and falls back to
     * purchaseToken.
     */
    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    public @PurchaseState int getPurchaseState() {
        if (!mParsedJson.has("purchaseState")) {
            return PurchaseState.UNSPECIFIED_STATE;
        }
        return mParsedJson.optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }

    public static class PurchasesResult {
        private final int mResponseCode;
        private final List<Purchase> mPurchaseList;

        PurchasesResult(@BillingClient.BillingResponse int responseCode, List<Purchase> purchasesList) {
            mResponseCode = responseCode;
            mPurchaseList = purchasesList;
        }

        public @BillingClient.BillingResponse int getResponseCode() {
            return mResponseCode;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
