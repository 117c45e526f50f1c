// Stand-in for the Play Store side of Google Play Billing (no part of the library's API): the product
// listings of the app (as the Play Console holds them) and the purchases of this device. Each
// application (device) has its own store. It starts with no products and no purchases; a purchase
// only ever comes from a test's own call to payNextFlowWith, and is held once a flow delivered it.
// A test may also make billing unavailable on the device, as on one without a Google account.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreStandIn {
    private static final Map<Context, PlayStoreStandIn> gStores = new WeakHashMap<>();

    /** Product listings by type and product id. */
    private final Map<String, String> mProducts = new LinkedHashMap<>();
    /** Purchases held by this device, by type. */
    private final Map<String, List<Purchase>> mPurchases = new LinkedHashMap<>();
    private Purchase mNextFlowPurchase;
    private boolean mBillingUnavailable;

    private PlayStoreStandIn() {
    }

    public static PlayStoreStandIn of(Context context) {
        Context appContext = context.getApplicationContext();
        synchronized (gStores) {
            PlayStoreStandIn store = gStores.get(appContext);
            if (store == null) {
                store = new PlayStoreStandIn();
                gStores.put(appContext, store);
            }
            return store;
        }
    }

    /** Lists a product of the app with its price, as the Play Console does. */
    public synchronized void addProduct(@BillingClient.SkuType String skuType, String sku,
                                        long priceAmountMicros, String priceCurrencyCode) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", sku)
                    .put("type", skuType)
                    .put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", priceCurrencyCode);
            mProducts.put(skuType + "/" + sku, json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Billing can't be used on this device; a connection then fails with BILLING_UNAVAILABLE. */
    public synchronized void makeBillingUnavailable() {
        mBillingUnavailable = true;
    }

    synchronized boolean isBillingUnavailable() {
        return mBillingUnavailable;
    }

    /** A test's own purchase, delivered by the next purchase flow of the same product. */
    public synchronized void payNextFlowWith(Purchase purchase) {
        mNextFlowPurchase = purchase;
    }

    synchronized List<SkuDetails> getSkuDetails(String skuType, List<String> skus) {
        List<SkuDetails> result = new ArrayList<>();
        for (String sku : skus) {
            String json = mProducts.get(skuType + "/" + sku);
            if (json == null) {
                continue;
            }
            try {
                result.add(new SkuDetails(json));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    synchronized List<Purchase> getPurchases(String skuType) {
        List<Purchase> purchases = mPurchases.get(skuType);
        return purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases);
    }

    /** Takes the test's purchase if it is for this product, and holds it; null means unpaid. */
    synchronized Purchase takePurchaseForFlow(String skuType, String sku) {
        Purchase purchase = mNextFlowPurchase;
        if (purchase == null || !sku.equals(purchase.getSku())) {
            return null;
        }
        mNextFlowPurchase = null;
        List<Purchase> purchases = mPurchases.get(skuType);
        if (purchases == null) {
            purchases = new ArrayList<>();
            mPurchases.put(skuType, purchases);
        }
        purchases.add(purchase);
        return purchase;
    }

    synchronized boolean consume(String purchaseToken) {
        List<Purchase> purchases = mPurchases.get(BillingClient.SkuType.INAPP);
        if (purchases == null) {
            return false;
        }
        for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
