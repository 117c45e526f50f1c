// Stand-in for Google Play Billing's BillingClient (com.android.billingclient, 1.x API), which no
// registry serves. Only the members the licence library calls. It talks to PlayStoreStandIn instead
// of the Play Store: it lists the products put there with their prices, holds no purchase of its own,
// and a purchase flow ends unpaid (USER_CANCELED) unless a test gave the store a purchase for it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PlayStoreStandIn mStore;
    private final PurchasesUpdatedListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mReady;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mStore = PlayStoreStandIn.of(context);
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mContext == null || mListener == null) {
                throw new IllegalArgumentException("Context and PurchasesUpdatedListener are required");
            }
            return new BillingClient(mContext, mListener);
        }
    }

    /** Connects to the store stand-in; the result arrives on the main thread, as with Play. */
    public void startConnection(final BillingClientStateListener listener) {
        // Play's client calls onBillingServiceDisconnected when the service drops; this stub never
        // calls it.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStore.isBillingUnavailable()) {
                    listener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
                    return;
                }
                mReady = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int responseCode;
        final List<SkuDetails> details;
        if (!mReady) {
            responseCode = BillingResponse.SERVICE_DISCONNECTED;
            details = Collections.emptyList();
        } else {
            responseCode = BillingResponse.OK;
            details = mStore.getSkuDetails(params.getSkuType(), params.getSkusList());
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(responseCode, details);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(@SkuType String skuType) {
        if (!mReady) {
            return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, mStore.getPurchases(skuType));
    }

    /**
     * Starts a purchase flow. It ends unpaid (USER_CANCELED) unless a test handed the store a
     * purchase of this product with PlayStoreStandIn.payNextFlowWith; then that purchase is
     * delivered and held from then on.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used here; Play's client opens its purchase screen from it.
        if (!mReady) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        final String skuType = params.getSkuType();
        final String sku = params.getSku();
        final Purchase purchase = mStore.takePurchaseForFlow(skuType, sku);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    mListener.onPurchasesUpdated(BillingResponse.OK, purchases);
                }
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        final int responseCode = !mReady ? BillingResponse.SERVICE_DISCONNECTED
                : mStore.consume(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(responseCode, purchaseToken);
            }
        });
    }
}
