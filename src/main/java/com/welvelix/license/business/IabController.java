/*
 * Wraps a Play Billing client in a small state machine, so callers can ask for prices, owned
 * purchases, payments and consumes before the billing connection is up. Requests made while the
 * state is Inited or SettingUp are parked in single-slot fields. When startIabClient's setup
 * callback reports, they are either replayed or failed with a BillingError. Requests made after a
 * setup failure or after disposal fail at once with Misc. Payment outcomes arrive through one
 * shared PurchasesUpdatedListener, which checks the signature through BillingHelper and then
 * routes the result to the callback of the pay call in flight.
 */
package com.welvelix.license.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welvelix.common.ThLog;
import com.welvelix.license.business.iabutil.BillingHelper;
import com.welvelix.license.business.iabutil.IabInventory;
import com.welvelix.license.business.model.IabItemInfos.IabProductInfo;
import com.welvelix.license.business.model.IabItemInfos.IabProductItemType;
import com.welvelix.license.business.model.ThinkSku;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabController {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("2E0E0D27300902150003083A15"));

    private Context mAppContext;

    /**
     * Volatile, so a state written inside the setup callback is seen by any thread that calls the
     * public query methods.
     */
    private volatile IabClientState mIabClientState = IabClientState.Inited;

    // PlayBilling
    private BillingClient mBillingClient;
    /**
     * Checks purchase signatures against the base64 public key passed to the constructor.
     */
    private BillingHelper mBillingHelper;
    /**
     * A null region skips the supported-region check in startIabClient.
     */
    private String mUserRegion;

    /**
     * Callback of the one pay flow in flight. A new pay call overwrites it, and it is cleared
     * after one result is delivered, so each pay call hears at most one outcome.
     */
    private IabPayCallback mOngoingIabPayCallback;

    /**
     * Parked single-price query. There is one slot, so a second queryPrice before setup replaces
     * the first, and only the latest callback is run.
     */
    private String mToQueryPricePlayIabProductId;
    private ThinkSku.SkuType mToQueryProductSkuType;
    private QueryPriceCallback mToQueryPriceCallback;

    /**
     * Parked multi-product price query, kept in a single slot like the single-price query.
     */
    private List<IabProductInfo> mQueryIabProductItems;
    private QueryMultipleIabProductsPriceCallback mToQueryMultipleIabProductsPriceCallback;

    /**
     * Parked inventory query; a later call before setup replaces it.
     */
    private QueryPurchaseCallback mToQueryInventoryCallback;

    /**
     * Parked consume request, held together with its listener.
     */
    private Purchase mToConsumePurchase;
    private ConsumeFinishedListener mToConsumeFinishedListener;

    /**
     * Registered on the BillingClient in the constructor, so it receives the outcome of every
     * launchBillingFlow started by the pay methods.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            gDebug.d("PurchasesUpdatedListener responseCode: " + responseCode);
            // Only the first purchase in the list is looked at. An OK result with an empty list is
            // reported as ERROR.
            if (responseCode == BillingResponse.OK && purchases != null) {
                Purchase purchaseInfo = null;
                if (purchases.size() > 0) {
                    purchaseInfo = purchases.get(0);
                }
                if (mOngoingIabPayCallback != null) {
                    if (purchaseInfo != null) {
                        // Verifies the raw purchase JSON against its signature before reporting
                        // success.
                        if (mBillingHelper.verifyValidSignature(
                                purchaseInfo.getOriginalJson(),
                                purchaseInfo.getSignature())) {
                            mOngoingIabPayCallback.onIabPaySuccess(purchaseInfo);
                        } else {
                            gDebug.e("Got a purchase: " + purchaseInfo + "; but signature is bad. Skipping...");
                            // responseCode is OK in this branch, so the failure callback receives
                            // OK while the purchase is rejected.
                            mOngoingIabPayCallback.onIabPayFailed(responseCode);
                        }
                    } else {
                        mOngoingIabPayCallback.onIabPayFailed(BillingResponse.ERROR);
                    }

                    mOngoingIabPayCallback = null;
                }
            } else {
                // A non-OK code, or an OK code with a null list, is passed to the failure callback
                // unchanged.
                if (mOngoingIabPayCallback != null) {
                    mOngoingIabPayCallback.onIabPayFailed(responseCode);
                    mOngoingIabPayCallback = null;
                }
            }
        }
    };

    /**
     * Builds the client but does not connect; startIabClient must be called before parked requests
     * can run. The application context is used throughout, so no Activity is held.
     */
    public IabController(Context appContext, String playIabBase64PublicKey, String userRegion) {
        this.mAppContext = appContext.getApplicationContext();
        this.mBillingHelper = new BillingHelper(appContext.getApplicationContext(), playIabBase64PublicKey);
        this.mBillingClient = BillingClient.newBuilder(appContext.getApplicationContext())
                .setListener(mPurchasesUpdatedListener)
                .build();
        this.mIabClientState = IabClientState.Inited;

        this.mUserRegion = userRegion;
    }

    /**
     * Moves the state to SettingUp and connects. If disposeIabClient has nulled the client, this
     * returns without touching the state.
     */
    public void startIabClient() {
        if (mBillingClient == null) {
            return;
        }

        gDebug.d("start IabHelper");
        mIabClientState = IabClientState.SettingUp;

        // In an unsupported region no connection is made. The state becomes SetupFailed, so later
        // requests fail at once with Misc.
        if (mUserRegion != null) {
            if (!ThinkPurchaseController.getInstance(mAppContext)
                    .isPlayPurchaseSupportedRegion(mUserRegion)) {
                gDebug.w("Skip PlayBilling not supported region");
                mIabClientState = IabClientState.SetupFailed;
                return;
            }
        }

        try {
            // The connection result arrives asynchronously in onBillingSetupFinished, which also
            // drains the parked requests.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    gDebug.i("Setup finished.");
                    if (responseCode != BillingResponse.OK) {
                        gDebug.e("Problem setting up in-app billing: " + responseCode);

                        mIabClientState = IabClientState.SetupFailed;

                        BillingError errorType;
                        // BILLING_UNAVAILABLE maps to BillingUnavailable and SERVICE_UNAVAILABLE
                        // to ServiceUnavailable; every other non-OK code maps to Misc.
                        if (responseCode == BillingResponse.BILLING_UNAVAILABLE) {
                            errorType = BillingError.BillingUnavailable;
                        } else if (responseCode == BillingResponse.SERVICE_UNAVAILABLE) {
                            errorType = BillingError.ServiceUnavailable;
                        } else {
                            errorType = BillingError.Misc;
                        }

                        // On setup failure every queued request gets an error.
                        if (mToQueryPricePlayIabProductId != null && mToQueryPriceCallback != null) {
                            final BillingError finalErrorType = errorType;
                            mToQueryPriceCallback.onQueryError(finalErrorType);
                        }
                        if (mToQueryInventoryCallback != null) {
                            final BillingError finalErrorType = errorType;
                            mToQueryInventoryCallback.onQueryError(finalErrorType);
                        }
                        if (mQueryIabProductItems != null && mToQueryMultipleIabProductsPriceCallback != null) {
                            mToQueryMultipleIabProductsPriceCallback.onQueryError(errorType);
                        }
                        // The consume listener has no error type, so it receives the parked
                        // purchase with success false.
                        if (mToConsumePurchase != null && mToConsumeFinishedListener != null) {
                            mToConsumeFinishedListener.onConsumeFinished(mToConsumePurchase, false);
                        }
                        return;
                    }

                    // The client may have been ended and nulled by disposeIabClient while the
                    // connection was pending. In that case nothing is replayed.
                    if (mBillingClient == null) {
                        return;
                    }

                    // Set before the replay, so any public call made from a replayed callback runs
                    // directly instead of being parked again.
                    mIabClientState = IabClientState.SetupSucceeded;

                    // execute delayed operations
                    if (mToQueryPricePlayIabProductId != null && mToQueryPriceCallback != null) {
                        gDebug.d("To Query Single Iab Product Price");
                        // Each parked slot is replayed and then cleared, so it runs once. The
                        // order is single price, multi price, inventory, consume.
                        doQueryPriceAsync(mToQueryPricePlayIabProductId, mToQueryProductSkuType, mToQueryPriceCallback);
                        resetToQueryIabPriceDate();
                    }
                    if (mQueryIabProductItems != null && mToQueryMultipleIabProductsPriceCallback != null) {
                        gDebug.d("To Query Multiple Iab Products Price");
                        doQueryIabSkuDetailsListAsync(mQueryIabProductItems, mToQueryMultipleIabProductsPriceCallback);
                        mQueryIabProductItems = null;
                        mToQueryMultipleIabProductsPriceCallback = null;
                    }
                    // The inventory query is synchronous, so its callback fires before this setup
                    // callback returns.
                    if (mToQueryInventoryCallback != null) {
                        doQueryUserInventory(mToQueryInventoryCallback);
                        resetToQueryIabInventory();
                    }
                    if (mToConsumePurchase != null && mToConsumeFinishedListener != null) {
                        doConsumeAsync(mToConsumePurchase, mToConsumeFinishedListener);
                        resetToConsumePurchase();
                    }
                }

                // A disconnect is only logged. The state stays SetupSucceeded and no reconnect is
                // made here.
                @Override
                public void onBillingServiceDisconnected() {
                    gDebug.d("The BillingService is Disconnected.");
                }
            });
        } catch (Exception e) {
            gDebug.e("IabHelper setup :", e);
            mIabClientState = IabClientState.SetupFailed;
        }
    }

    /**
     * Clears all three fields together; the replay needs both the product id and the callback to
     * be non-null.
     */
    private void resetToQueryIabPriceDate() {
        mToQueryPricePlayIabProductId = null;
        mToQueryProductSkuType = null;
        mToQueryPriceCallback = null;
    }

    private void resetToQueryIabInventory() {
        mToQueryInventoryCallback = null;
    }

    private void resetToConsumePurchase() {
        mToConsumePurchase = null;
        mToConsumeFinishedListener = null;
    }

    /**
     * The connection is ended and the client field nulled only when the client reports ready. The
     * state always becomes Disposed, and the parked single-price, inventory and consume requests
     * are dropped without their callbacks being called.
     */
    public void disposeIabClient() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        mIabClientState = IabClientState.Disposed;
        resetToQueryIabPriceDate();
        resetToQueryIabInventory();
        resetToConsumePurchase();
    }

    public void queryPrice(String playIabProductId, IabProductItemType iabProductItemType, QueryPriceCallback callback) {

        // SUBS maps to ProSubs; every other item type maps to ProInApp.
        final ThinkSku.SkuType skuType = iabProductItemType == IabProductItemType.SUBS ? ThinkSku.SkuType.ProSubs : ThinkSku.SkuType.ProInApp;

        if (mIabClientState == IabClientState.SetupFailed
                || mIabClientState == IabClientState.Disposed) {
            gDebug.e("queryPrice failed, mIabClientState: " + mIabClientState);
            callback.onQueryError(BillingError.Misc);
            return;
        }

        // Parked until the setup callback replays it or fails it.
        if (mIabClientState == IabClientState.Inited || mIabClientState == IabClientState.SettingUp) {
            gDebug.d("IabHelper is not setup, do query after setup complete");
            this.mToQueryPricePlayIabProductId = playIabProductId;
            this.mToQueryProductSkuType = skuType;
            this.mToQueryPriceCallback = callback;
            return;
        }

        if (mIabClientState == IabClientState.SetupSucceeded) {
            doQueryPriceAsync(playIabProductId, skuType, callback);
        }
    }

    public void queryMultipleIabProductsPrice(List<IabProductInfo> iabProductItems, QueryMultipleIabProductsPriceCallback callback) {
        if (mIabClientState == IabClientState.SetupFailed
                || mIabClientState == IabClientState.Disposed) {
            gDebug.e("queryPrice failed, mIabClientState: " + mIabClientState);
            callback.onQueryError(BillingError.Misc);
            return;
        }

        if (mIabClientState == IabClientState.Inited || mIabClientState == IabClientState.SettingUp) {
            gDebug.d("IabHelper is not setup, do query Multiple Iab Products after setup complete");
            this.mQueryIabProductItems = iabProductItems;
            this.mToQueryMultipleIabProductsPriceCallback = callback;
            return;
        }

        if (mIabClientState == IabClientState.SetupSucceeded) {
            doQueryIabSkuDetailsListAsync(iabProductItems, callback);
        }
    }

    /**
     * Queries exactly one SKU. ProSubs is sent as SUBS and anything else as INAPP, and the
     * callback receives the same id and sku type it was given.
     */
    private void doQueryPriceAsync(final String playIabProductId, final ThinkSku.SkuType productSkuType, final QueryPriceCallback callback) {
        if (mBillingClient == null) {
            callback.onQueryError(BillingError.Misc);
            return;
        }

        List<String> skuList = new ArrayList<>();
        final @BillingClient.SkuType String iabSkuType = productSkuType == ThinkSku.SkuType.ProSubs
                ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;

        skuList.add(playIabProductId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(iabSkuType);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        gDebug.d("skuDetailsList :" + skuDetailsList.toString());

                        SkuDetails skuDetails = null;
                        // A non-OK code or an empty list gives Misc. Only the first returned
                        // detail is used.
                        if (responseCode == BillingResponse.OK && skuDetailsList.size() > 0) {
                            skuDetails = skuDetailsList.get(0);
                        }

                        if (skuDetails == null) {
                            callback.onQueryError(BillingError.Misc);
                            return;
                        }

                        gDebug.d("Get InAppBilling SkuDetailInfo: " + skuDetails.toString());

                        ThinkSku.PriceInfo priceInfo = new ThinkSku.PriceInfo();
                        priceInfo.currencyCode = skuDetails.getPriceCurrencyCode();
                        // Converts micros to currency units, for example 1990000 micros gives
                        // 1.99.
                        priceInfo.value = skuDetails.getPriceAmountMicros() / 1000000d;
                        callback.onQueryPriceFinished(playIabProductId, productSkuType, priceInfo);
                    }
                });
    }

    /**
     * Items of type INAPP go to the in-app list and every other type to the subscription list.
     * Both requests are always built, even when a list is empty.
     */
    private void doQueryIabSkuDetailsListAsync(List<IabProductInfo> iabProductItems, QueryMultipleIabProductsPriceCallback callback) {
        List<String> subsSkuList = new ArrayList<>();
        List<String> iapSkuList = new ArrayList<>();
        for (IabProductInfo iabProductInfo : iabProductItems) {
            if (iabProductInfo.getIabProductItemType() == IabProductItemType.INAPP) {
                iapSkuList.add(iabProductInfo.iabProductItemId);
            } else {
                subsSkuList.add(iabProductInfo.iabProductItemId);
            }
        }

        List<SkuDetailsParams> subsQueryParamsList = new ArrayList<>();
        List<SkuDetails> skuDetailResultList = new ArrayList<>();

        SkuDetailsParams.Builder skuDetailRequestParams = SkuDetailsParams.newBuilder();
        skuDetailRequestParams.setSkusList(iapSkuList)
                .setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams iapQueryDetailsParams = skuDetailRequestParams.build();

        skuDetailRequestParams = SkuDetailsParams.newBuilder();
        skuDetailRequestParams.setSkusList(subsSkuList)
                .setType(BillingClient.SkuType.SUBS);
        // The subscription params are queued, so they are sent only after the in-app response
        // arrives.
        subsQueryParamsList.add(skuDetailRequestParams.build());

        querySkuDetailsAsync(iapQueryDetailsParams, subsQueryParamsList, skuDetailResultList, callback);
    }

    /**
     * Sends one request per call and recurses through nextQueryParamsList, building up
     * skuDetailsResultList. Any non-OK response ends the chain with Misc and drops what was
     * collected so far.
     */
    private void querySkuDetailsAsync(SkuDetailsParams skuDetailsParams, final List<SkuDetailsParams> nextQueryParamsList,
                                      final List<SkuDetails> skuDetailsResultList, final QueryMultipleIabProductsPriceCallback callback) {
        if (mBillingClient == null) {
            callback.onQueryError(BillingError.Misc);
            return;
        }

        mBillingClient.querySkuDetailsAsync(skuDetailsParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        if (responseCode != BillingResponse.OK) {
                            callback.onQueryError(BillingError.Misc);
                            return;
                        }

                        gDebug.d("skuDetailsList :" + skuDetailsList.toString());

                        skuDetailsResultList.addAll(skuDetailsList);

                        // 还有后续请求没执行完, 则继续请求
                        if (nextQueryParamsList.size() > 0) {
                            // Taking the head off the list means each params object is sent once,
                            // and the chain stops when the list is empty.
                            SkuDetailsParams nextSkuDetailsParams = nextQueryParamsList.get(0);
                            nextQueryParamsList.remove(0);

                            querySkuDetailsAsync(nextSkuDetailsParams, nextQueryParamsList, skuDetailsResultList, callback);
                            return;
                        }

                        // 都执行完了, 则回调
                        gDebug.d("Get IAB SkuDetailInfos count: " + skuDetailsResultList.size());

                        // Keys the map by SKU id and skips details with an empty SKU. If the same
                        // id comes back from both requests, the later subscription entry
                        // overwrites the in-app one.
                        Map<String, ThinkSku.PriceInfo> priceInfoMap = new HashMap<>();
                        for (SkuDetails skuDetails : skuDetailsResultList) {
                            ThinkSku.PriceInfo priceInfo = new ThinkSku.PriceInfo();
                            priceInfo.currencyCode = skuDetails.getPriceCurrencyCode();
                            priceInfo.value = skuDetails.getPriceAmountMicros() / 1000000d;
                            if (!TextUtils.isEmpty(skuDetails.getSku())) {
                                priceInfoMap.put(skuDetails.getSku(), priceInfo);
                            }
                        }
                        callback.onQueryPricesFinished(priceInfoMap);
                    }
                });
    }

    /**
     * Uses the same state gating as queryPrice; before setup, only the latest callback is kept.
     */
    public void queryUserInventory(QueryPurchaseCallback callback) {
        if (mIabClientState == IabClientState.SetupFailed
                || mIabClientState == IabClientState.Disposed) {
            gDebug.e("queryPrice failed, mIabClientState: " + mIabClientState);
            callback.onQueryError(BillingError.Misc);
            return;
        }

        if (mIabClientState == IabClientState.Inited || mIabClientState == IabClientState.SettingUp) {
            gDebug.d("IabHelper is not setup, do query after setup complete");
            this.mToQueryInventoryCallback = callback;
            return;
        }

        if (mIabClientState == IabClientState.SetupSucceeded) {
            doQueryUserInventory(callback);
        }
    }

    /**
     * Runs synchronously. For each type, a non-OK code or a null list falls back to an empty list,
     * so a failed query shows up as an inventory missing those purchases, not as an error.
     */
    private void doQueryUserInventory(QueryPurchaseCallback callback) {
        if (mBillingClient == null) {
            callback.onQueryError(BillingError.Misc);
            return;
        }

        // 查询已购买的商品
        List<com.android.billingclient.api.Purchase> subsToUserPurchasesList = new ArrayList<>();
        Purchase.PurchasesResult subsResult = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (subsResult.getResponseCode() == BillingResponse.OK && subsResult.getPurchasesList() != null) {
            subsToUserPurchasesList = subsResult.getPurchasesList();
        }

        List<com.android.billingclient.api.Purchase> iapToUserPurchasesList = new ArrayList<>();
        Purchase.PurchasesResult iapPurchaseResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (iapPurchaseResult.getResponseCode() == BillingResponse.OK
                && iapPurchaseResult.getPurchasesList() != null) {
            iapToUserPurchasesList = iapPurchaseResult.getPurchasesList();
        }

        // In-app purchases are passed first and subscriptions second.
        IabInventory iabInventory = new IabInventory(iapToUserPurchasesList, subsToUserPurchasesList);
        callback.onQueryInventoryFinished(iabInventory);
    }

    /**
     * The callback is stored before the flow is launched, because the outcome arrives later
     * through mPurchasesUpdatedListener. An immediate non-OK launch result is reported here and
     * the callback is cleared.
     */
    public void pay_subs_product(Activity payActivity, String iabProductId, final IabPayCallback callback) {
        mOngoingIabPayCallback = callback;

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(iabProductId)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        int pay_result = mBillingClient.launchBillingFlow(payActivity, flowParams);   // skuType：BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS
        gDebug.d("Play pay result : " + pay_result);
        if (pay_result != BillingResponse.OK) {
            callback.onIabPayFailed(pay_result);
            mOngoingIabPayCallback = null;
        }
    }

    /**
     * Same as pay_subs_product, but the flow is launched for an INAPP SKU.
     */
    public void pay_inapp_product(Activity payActivity, String iabProductId, IabPayCallback callback) {
        mOngoingIabPayCallback = callback;

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSku(iabProductId)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        int pay_result = mBillingClient.launchBillingFlow(payActivity, flowParams);   // skuType：BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS
        gDebug.d("Play pay result : " + pay_result);
        if (pay_result != BillingResponse.OK) {
            callback.onIabPayFailed(pay_result);
            mOngoingIabPayCallback = null;
        }
    }

    /**
     * 用于消费已购买的一次性商品
     */
    public void consumeAsync(Purchase p, ConsumeFinishedListener consumeFinishedListener) {
        if (mIabClientState == IabClientState.SetupFailed
                || mIabClientState == IabClientState.Disposed) {
            gDebug.e("queryPrice failed, mIabClientState: " + mIabClientState);
            // On this early rejection the listener receives a null purchase, unlike the
            // setup-failure path, which passes the parked purchase.
            consumeFinishedListener.onConsumeFinished(null, false);
            return;
        }

        if (mIabClientState == IabClientState.Inited || mIabClientState == IabClientState.SettingUp) {
            gDebug.d("IabHelper is not setup, do query after setup complete");
            this.mToConsumePurchase = p;
            this.mToConsumeFinishedListener = consumeFinishedListener;
            return;
        }

        if (mIabClientState == IabClientState.SetupSucceeded) {
            doConsumeAsync(p, consumeFinishedListener);
        }
    }

    /**
     * OK maps to success true and every other code to false. The listener gets back the Purchase
     * object it asked about, not the returned token.
     */
    private void doConsumeAsync(Purchase p, ConsumeFinishedListener consumeFinishedListener) {
        // 用来判断该 IAB 是否真正地处理完成, 以执行回调
        final Purchase purchaseInfo = p;
        final ConsumeFinishedListener finishedListener = consumeFinishedListener;
        ConsumeResponseListener mConsumeResponseListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@BillingResponse int responseCode, String outToken) {
                boolean success = responseCode == BillingResponse.OK ? true : false;
                finishedListener.onConsumeFinished(purchaseInfo, success);
            }
        };
        // Consumption is requested by the purchase's token.
        mBillingClient.consumeAsync(p.getPurchaseToken(), mConsumeResponseListener);
    }

    /**
     * Error kinds passed to query callbacks. Misc also covers client-side rejections such as a
     * failed setup, disposal or a missing client.
     */
    public enum BillingError {
        ServiceUnavailable,
        BillingUnavailable,
        Misc
    }

    /**
     * Moves Inited to SettingUp in startIabClient, then to SetupSucceeded or SetupFailed; Disposed
     * can be set from any state.
     */
    private enum IabClientState {
        Inited,
        SettingUp,
        SetupFailed,
        SetupSucceeded,
        Disposed
    }

    /**
     * Gets at most one of the two calls per pay call, either from the immediate launch result or
     * from the purchases listener.
     */
    public interface IabPayCallback {
        void onIabPaySuccess(Purchase purchaseInfo);

        void onIabPayFailed(@BillingResponse int responseCode);
    }

    /**
     * Gets the id and sku type back with the price, so one callback can tell apart answers to
     * different queries.
     */
    public interface QueryPriceCallback {
        void onQueryPriceFinished(String playIabProductId, ThinkSku.SkuType productSkuType, ThinkSku.PriceInfo priceInfo);

        void onQueryError(BillingError error);
    }

    /**
     * The map is keyed by SKU id and holds only the products the store returned details for.
     */
    public interface QueryMultipleIabProductsPriceCallback {
        void onQueryPricesFinished(Map<String, ThinkSku.PriceInfo> idToPrice);

        void onQueryError(BillingError error);
    }

    /**
     * Inventory failures inside a successful connection do not reach onQueryError; they give empty
     * lists instead.
     */
    public interface QueryPurchaseCallback {
        void onQueryInventoryFinished(IabInventory iabInventory);

        void onQueryError(BillingError error);
    }

    /**
     * The purchase is null when the request was rejected because setup had failed or the client
     * was disposed.
     */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, boolean success);
    }
}
