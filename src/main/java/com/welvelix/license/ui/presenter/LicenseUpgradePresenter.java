/*
 * Drives the license upgrade screen. It turns configured Play billing products into priced skus
 * for the view, starts in-app or subscription payments, and restores pro from purchases already on
 * the account. onTakeView must run first, because it builds the controllers, starts the billing
 * client and creates mHandler, all of which the other methods use. onDropView disposes the billing
 * client. A purchase runs from startPurchaseIabProItem through an inventory check, then either
 * applies an existing purchase or pays through purchaseWithGPIabPro. Paid or restored purchases
 * end in the handle methods, which cache order data, start purchase tracking and save the license.
 * Every asynchronous callback fetches the view again, because it may have been dropped in the
 * meantime.
 */
package com.welvelix.license.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.ui.mvp.presenter.BasePresenter;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.license.R;
import com.welvelix.license.business.IabController;
import com.welvelix.license.business.ThinkLicenseConfigure;
import com.welvelix.license.business.ThinkLicenseController;
import com.welvelix.license.business.ThinkPurchaseController;
import com.welvelix.license.business.iabutil.IabInventory;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.IabInAppPurchaseInfo;
import com.welvelix.license.business.model.IabItemInfoListSummary;
import com.welvelix.license.business.model.IabItemInfos;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.business.model.LicenseSourceType;
import com.welvelix.license.business.model.LicenseStatus;
import com.welvelix.license.business.model.LicenseType;
import com.welvelix.license.business.model.PaymentMethod;
import com.welvelix.license.business.model.ThinkSku;
import com.welvelix.license.ui.activity.LicenseUpgradeActivity;
import com.welvelix.license.ui.contract.LicenseUpgradeContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LicenseUpgradePresenter extends BasePresenter<LicenseUpgradeContract.V> implements LicenseUpgradeContract.P {
    private static final ThLog gDebug = ThLog.createCommonLogger("LicenseUpgradePresenter");
    /**
     * Task ids handed to the view's loading methods. The purchase id is reused both for the
     * price-loading state and for the pre-purchase inventory check.
     */
    private static final String TASK_ID_LOADING_FOR_PURCHASE_IAB = "waiting_for_purchase_iab";
    private static final String TASK_ID_LOADING_FOR_RESTORE_PRO = "waiting_for_restore_pro";
    private static final String TASK_ID_QUERYING_IAB_SUB_ITEM = "querying_iab_sub_item";

    /**
     * Created in onTakeView. Delayed and posted view updates from billing callbacks run on this
     * handler's thread.
     */
    private Handler mHandler;

    /**
     * The license and purchase controllers are shared instances fetched by context, while
     * mIabController is built anew on each onTakeView.
     */
    private ThinkLicenseController mThinkLicenseController;
    private IabController mIabController;
    private ThinkPurchaseController mThinkPurchaseController;

    @Override
    public void onTakeView(LicenseUpgradeContract.V view) {
        mThinkLicenseController = ThinkLicenseController.getInstance(view.getContext());
        mThinkPurchaseController = ThinkPurchaseController.getInstance(view.getContext());
        // The client is built from the configured Play public key and user region, and is started
        // at once so that later price and inventory queries can use it.
        mIabController = new IabController(view.getContext(), ThinkLicenseConfigure.getPlayBillingBase64ApiPublicKey(), ThinkLicenseConfigure.getUserRegion());
        mIabController.startIabClient();

        // The no-argument Handler binds to the calling thread's Looper, so onTakeView must be
        // called on a thread that has one.
        mHandler = new Handler();
    }

    @Override
    protected void onDeInit() {
    }

    @Override
    protected void onDropView() {
        // Disposal errors are logged and swallowed so that dropping the view never throws from
        // here.
        try {
            mIabController.disposeIabClient();
        } catch (Exception e) {
            gDebug.e(e);
        }
    }

    @Override
    protected void onStart() {

    }

    @Override
    public void initGPIabProductStatus(SkuListType skuListType, boolean isHighestLicenseType) {
        LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        if (isHighestLicenseType) {
            view.showAsProLicenseUpgradedMode();
        } else {
            // Show loading waiting for load iab sku list
            view.showLoadingIabPrice(TASK_ID_LOADING_FOR_PURCHASE_IAB);
            // load iab item sku list
            loadPlayIabProductSku(skuListType);
        }
    }

    /**
     * Reads the product JSON chosen by skuListType, parses it into a summary and prices it.
     * Success shows the skus with the recommended index; failure is logged, tracked and shown as a
     * load-failed message.
     */
    private void loadPlayIabProductSku(SkuListType skuListType) {
        String iabItemJsonData = ThinkLicenseConfigure.getPlayIabProductInfoJsonBySkuType(skuListType);
        // The parsed summary may be null, and queryPlayIabProductSku reports that as an error
        // instead of throwing.
        IabItemInfoListSummary iabItemInfoListSummary = ThinkPurchaseController.parseIabSubProductItemsFromJson(iabItemJsonData);

        queryPlayIabProductSku(iabItemInfoListSummary, new QueryPlayIabProductSkuCallback() {

            @Override
            public void onQueryIabProductSkuFinished(List<ThinkSku> skuList, int recommendProductItemIndex) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }
                view.endLoadingIabPriceInfo();
                view.showIabItemsSkuList(skuList, recommendProductItemIndex);
            }

            @Override
            public void onQueryError(Exception error) {
                gDebug.e("load pab iab items sku failed, error ", error);
                // A null error still produces a failure event, with the literal reason "null".
                EasyTracker.getInstance().sendEvent("iab_items_load_result",
                        new EasyTracker.EventParamBuilder()
                                .add("result", "failure")
                                .add("reason", error != null ? error.getMessage() : "null")
                                .build());
                // Errors can arrive synchronously from queryPlayIabProductSku while
                // initGPIabProductStatus is still running, or later from billing callbacks.
                // Posting always applies the view update on mHandler's thread in a later loop
                // turn, after the loading state was shown.
                LicenseUpgradePresenter.this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LicenseUpgradeContract.V view = getView();
                        if (view == null) {
                            return;
                        }
                        view.endLoadingIabPriceInfo();
                        view.showLoadIabProSkuFailedMessage();
                    }
                });
            }
        });
    }

    /**
     * queryPlayIabProductSku reports every result through exactly one of these two methods. The
     * index passed to the success method points into the returned sku list, not into the
     * configured product list.
     */
    private interface QueryPlayIabProductSkuCallback {
        void onQueryIabProductSkuFinished(List<ThinkSku> skuList, int recommendProductItemIndex);

        void onQueryError(Exception e);
    }

    /**
     * Validates the summary, asks the billing controller for the prices of all configured
     * products, and then builds one ThinkSku per product that received a price, in configured
     * order. After a successful result it may start a silent restore of existing purchases.
     */
    private void queryPlayIabProductSku(IabItemInfoListSummary iabItemInfoListSummary,
                                        QueryPlayIabProductSkuCallback callback) {
        if (iabItemInfoListSummary == null) {
            callback.onQueryError(new IllegalStateException("iabItemInfoListSummary should not be null"));
            return;
        }

        final List<IabItemInfos.IabProductInfo> iabProductInfoList = iabItemInfoListSummary.getIabProductItemInfoList();
        // This index points into the configured product list. It is turned into an index within
        // the sku list further below.
        final int recommendProductItemIndex = iabItemInfoListSummary.getRecommendItemProductIndex();

        if (iabProductInfoList == null || iabProductInfoList.isEmpty()) {
            callback.onQueryError(new IllegalStateException("iab product info list should not be empty"));
            return;
        }

        // LinkedHashMap keeps configured order. If two entries share an id, the later info
        // replaces the earlier one but keeps the first one's position, so the sku list holds that
        // id once.
        final Map<String, IabItemInfos.IabProductInfo> iabProductInfoMap = new LinkedHashMap<>();
        for (IabItemInfos.IabProductInfo info : iabProductInfoList) {
            iabProductInfoMap.put(info.iabProductItemId, info);
        }

        // The full configured list, duplicates included, is sent to the price query.
        mIabController.queryMultipleIabProductsPrice(iabProductInfoList, new IabController.QueryMultipleIabProductsPriceCallback() {

            @Override
            public void onQueryError(IabController.BillingError error) {
                callback.onQueryError(new Exception("BillingError : " + error.name()));
            }

            @Override
            public void onQueryPricesFinished(Map<String, ThinkSku.PriceInfo> priceInfoMap) {
                // A result without any prices counts as an error, even when the billing query
                // itself succeeded.
                if (priceInfoMap == null || priceInfoMap.size() == 0) {
                    callback.onQueryError(new Exception("empty sku PriceInfos"));
                    return;
                }

                List<ThinkSku> thinkSkuList = new ArrayList<>();
                // For example, with configured products [A, B, C], a recommend index of 2 (C) and
                // no price for A, the skus become [B, C] and recommendSkuIndex becomes 1. If C got
                // no price, the index stays -1.
                String recommendProductItemId = iabProductInfoList.get(recommendProductItemIndex).iabProductItemId;
                int recommendSkuIndex = -1;
                for (Map.Entry<String, IabItemInfos.IabProductInfo> entry : iabProductInfoMap.entrySet()) {
                    String iabProductId = entry.getKey();
                    IabItemInfos.IabProductInfo iabProductInfo = entry.getValue();

                    ThinkSku.PriceInfo priceInfo = priceInfoMap.get(iabProductId);

                    // A product with no returned price is left out of the list and reported to
                    // crash logging together with the ids that did come back. The sku list can
                    // therefore be shorter than the configuration.
                    if (priceInfo == null) {
                        gDebug.e("Get null priceInfo from iabProductId: " + iabProductId);

                        // Joins the returned ids with a trailing comma, for example "a,b,".
                        StringBuilder sb = new StringBuilder();
                        for (String id : priceInfoMap.keySet()) {
                            sb.append(id);
                            sb.append(",");
                        }
                        ThinkCrashlytics.getInstance().logException(new IllegalStateException("Get null priceInfo from iabProductId: " + iabProductId + ", responseId: " + sb));
                        continue;
                    }

                    ThinkSku sku = null;
                    // A subscription product takes its billing period and optional free trial from
                    // the config. An in-app pro product always gets a lifetime period.
                    if (iabProductInfo instanceof IabItemInfos.SubsProductInfo) {
                        sku = new ThinkSku(ThinkSku.SkuType.ProSubs, priceInfo, iabProductId);
                        IabItemInfos.SubsProductInfo subsProductInfo = (IabItemInfos.SubsProductInfo) iabProductInfo;
                        sku.setBillingPeriod(subsProductInfo.subscriptionPeriod);
                        if (subsProductInfo.supportFreeTrial) {
                            sku.setSupportFreeTrial(true);
                            sku.setFreeTrialDays(subsProductInfo.freeTrialDays);
                        }
                    } else if (iabProductInfo instanceof IabItemInfos.InappProProductInfo) {
                        sku = new ThinkSku(ThinkSku.SkuType.ProInApp, priceInfo, iabProductId);
                        sku.setBillingPeriod(BillingPeriod.buildLifetimePeriod());
                    }
                    if (sku != null) {
                        // Values at or below 0.001, including zero, leave the sku's discount
                        // untouched.
                        if (iabProductInfo.discountPercent > 0.001) {
                            sku.setDiscountPercent(iabProductInfo.discountPercent);
                        }
                    }
                    if (iabProductId.equals(recommendProductItemId)) {
                        // The size is read before the add, so it equals the new sku's position.
                        recommendSkuIndex = thinkSkuList.size();
                    }
                    thinkSkuList.add(sku);
                }
                // The view gets the skus before the restore check starts, so showing prices never
                // waits on the inventory query.
                callback.onQueryIabProductSkuFinished(thinkSkuList, recommendSkuIndex);

                // The silent restore runs only when no license is cached, or when the cached
                // license is not pro and no in-app purchase info is cached. Passing false
                // suppresses the loading state and the "nothing purchased" message.
                LicenseInfos.ThinkLicenseInfo thinkLicenseInfo = mThinkLicenseController.getCachedLicenseInfo();
                if (thinkLicenseInfo == null
                        || (!LicenseType.isProLicenseType(thinkLicenseInfo.getLicenseType())
                        && mThinkPurchaseController.getCachedProInAppIabPurchaseInfo() == null)) {
                    // Silently check existing purchases to restore pro
                    checkIabPurchasesAndRestorePro(false);
                }
            }
        });

    }

    /**
     * Applies a completed in-app pro purchase. It requires order id, product id and token, and a
     * PURCHASED state, then stores backup and cached order data, starts tracking without a
     * callback, and saves a lifetime license locally without waiting for the tracking result.
     */
    private void handleIabProInAppPurchaseInfo(Purchase purchase) {
        String orderId = purchase.getOrderId();
        String productId = purchase.getSku();
        String purchaseToken = purchase.getPurchaseToken();
        //noinspection ConstantConditions
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
            // Purchases missing any of the three fields are dropped with nothing shown to the
            // user.
            return;
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            gDebug.e("In-app purchase is not in purchased state: " + purchase.getPurchaseState());
            return;
        }

        // Cache back up iab order info
        mThinkPurchaseController.setBackupProInAppOrderInfo(productId + "|" + purchaseToken);

        // Order id, product id and token are cached together. The product id and token are also
        // kept in the "productId|token" backup string, for example "p1|t1".
        IabInAppPurchaseInfo iabInAppPurchaseInfo = new IabInAppPurchaseInfo();
        iabInAppPurchaseInfo.thinkOrderId = orderId;
        iabInAppPurchaseInfo.iabProductItemId = productId;
        iabInAppPurchaseInfo.paymentId = purchaseToken;
        mThinkPurchaseController.cacheProInAppIabPurchaseInfo(iabInAppPurchaseInfo);
        // mark as track is not complete
        mThinkPurchaseController.setIsUserPurchaseTracked(false);
        // Track purchase before update license info
        mThinkPurchaseController.trackUserPurchaseAsync(
                ThinkLicenseConfigure.getThinkProductId(), PaymentMethod.PlayInapp, orderId, purchaseToken, ThinkLicenseConfigure.getUserContactEmail(), null
        );

        // The lifetime license is marked as coming from a Play pro purchase with OK status.
        LicenseInfos.ProLifetimeThinkLicenseInfo licenseInfo =
                ThinkLicenseController.createThinkProLifetimeLicenseInfo(LicenseSourceType.PLAY_PRO_IAB, LicenseStatus.OK);
        mThinkLicenseController.saveUserLicenseInfo(licenseInfo);

        // The view is checked only after saving, so the license is kept even when the screen has
        // gone away.
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }
        view.showProLicenseUpgraded();
    }

    /**
     * Checks an existing subscription purchase on the server. An active one becomes the saved
     * license; an inactive or expired one starts a new subscription payment with proSubSku. The
     * loading state shown here is closed in both server callbacks.
     */
    private void checkIabProSubPurchaseInfoOrBuy(Purchase purchase, final ThinkSku proSubSku) {
        gDebug.d("====> checkIabProSubPurchaseInfoOrBuy " + purchase.getOriginalJson());

        String orderId = purchase.getOrderId();
        String productId = purchase.getSku();
        String purchaseToken = purchase.getPurchaseToken();
        //noinspection ConstantConditions
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
            return;
        }
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        view.showHandlingIabSubPurchaseQuery(TASK_ID_QUERYING_IAB_SUB_ITEM);

        // Cache back up iab order info
        mThinkPurchaseController.setBackupProSubsOrderInfo(productId + "|" + purchaseToken);

        IabInAppPurchaseInfo iabInAppPurchaseInfo = new IabInAppPurchaseInfo();
        iabInAppPurchaseInfo.thinkOrderId = orderId;
        iabInAppPurchaseInfo.iabProductItemId = productId;
        iabInAppPurchaseInfo.paymentId = purchaseToken;
        mThinkPurchaseController.cacheProInAppIabPurchaseInfo(iabInAppPurchaseInfo);
        // mark as track is not complete
        mThinkPurchaseController.setIsUserPurchaseTracked(false);

        // Track purchase before update license info
        mThinkPurchaseController.trackUserPurchaseAsync(
                ThinkLicenseConfigure.getThinkProductId(), PaymentMethod.PlaySubs, orderId, purchaseToken, ThinkLicenseConfigure.getUserContactEmail(),
                new ThinkPurchaseController.trackUserPurchaseAsyncCallback() {
                    @Override
                    public void onTrackSuccess() {
                        gDebug.e("====> Track user purchase success");
                    }

                    @Override
                    public void onTrackFailed() {
                        gDebug.e("====> Track user purchase failed");
                    }
                }
        );

        // The server query returns a subscription license. It counts only if its payment state is
        // valid and its endDate, in epoch milliseconds, is later than now. An endDate one day
        // ahead saves the license; an endDate that has passed leads to purchaseWithGPIabSub.
        mThinkPurchaseController.queryPlayIabSubProductAsync(purchase.getPackageName(), purchase.getSku(), purchase.getPurchaseToken(), new ThinkPurchaseController.queryPlayIabSubProductCallback() {
            @Override
            public void onQuerySuccess(LicenseInfos.ProSubsThinkLicenseInfo licenseInfo) {
                gDebug.d("====> Query user purchase Success");

                // The loading state is closed on the view captured before the query, and the view
                // is then fetched again for the save branch.
                view.endHandlingIabSubPurchaseQuery();

                if (licenseInfo.isPaymentStateValid && licenseInfo.endDate > System.currentTimeMillis()) {
                    final LicenseUpgradeContract.V view = getView();
                    if (view == null) {
                        return;
                    }

                    mThinkLicenseController.saveUserLicenseInfo(licenseInfo);
                    view.showProLicenseUpgraded();
                } else {
                    gDebug.e("Pro subs is invalid now, try purchase");
                    purchaseWithGPIabSub(proSubSku);
                }
            }

            @Override
            public void onQueryFailed() {
                // A failed query only closes the loading state. No message is shown and the
                // license is unchanged.
                gDebug.e("====> Query user purchase failed");
                view.endHandlingIabSubPurchaseQuery();
            }
        });
    }

    /**
     * Verifies a paid or restored subscription with the server before saving it. An active
     * subscription upgrades the license; an inactive one is reported to the view as already
     * purchased instead of being charged again.
     */
    private void handleIabProSubPurchaseInfo(Purchase purchase) {
        gDebug.d("====> handleIabProSubPurchaseInfo " + purchase.getOriginalJson());

        String orderId = purchase.getOrderId();
        String productId = purchase.getSku();
        String purchaseToken = purchase.getPurchaseToken();
        //noinspection ConstantConditions
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
            return;
        }
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        // The loading state opened here is closed in each branch of the server callbacks below.
        view.showHandlingIabSubPurchaseQuery(TASK_ID_QUERYING_IAB_SUB_ITEM);

        // Cache back up iab order info
        mThinkPurchaseController.setBackupProSubsOrderInfo(productId + "|" + purchaseToken);

        IabInAppPurchaseInfo iabInAppPurchaseInfo = new IabInAppPurchaseInfo();
        iabInAppPurchaseInfo.thinkOrderId = orderId;
        iabInAppPurchaseInfo.iabProductItemId = productId;
        iabInAppPurchaseInfo.paymentId = purchaseToken;
        mThinkPurchaseController.cacheProInAppIabPurchaseInfo(iabInAppPurchaseInfo);
        // mark as track is not complete
        mThinkPurchaseController.setIsUserPurchaseTracked(false);

        // Track purchase before update license info
        mThinkPurchaseController.trackUserPurchaseAsync(
                ThinkLicenseConfigure.getThinkProductId(), PaymentMethod.PlaySubs, orderId, purchaseToken, ThinkLicenseConfigure.getUserContactEmail(),
                new ThinkPurchaseController.trackUserPurchaseAsyncCallback() {
                    @Override
                    public void onTrackSuccess() {
                        gDebug.e("====> Track user purchase success");
                    }

                    @Override
                    public void onTrackFailed() {
                        gDebug.e("====> Track user purchase failed");
                    }
                }
        );

        // If the view is gone when the result arrives, neither the license save nor the view
        // update happens.
        mThinkPurchaseController.queryPlayIabSubProductAsync(purchase.getPackageName(), purchase.getSku(), purchase.getPurchaseToken(), new ThinkPurchaseController.queryPlayIabSubProductCallback() {
            @Override
            public void onQuerySuccess(LicenseInfos.ProSubsThinkLicenseInfo licenseInfo) {
                gDebug.d("====> Query user purchase Success");

                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }

                // Active means a valid payment state and an endDate later than the current
                // wall-clock time.
                if (licenseInfo.isPaymentStateValid && licenseInfo.endDate > System.currentTimeMillis()) {
                    mThinkLicenseController.saveUserLicenseInfo(licenseInfo);
                    view.endHandlingIabSubPurchaseQuery();
                    view.showProLicenseUpgraded();
                } else {
                    gDebug.e("Pro subs is invalid now");
                    view.endHandlingIabSubPurchaseQuery();

                    view.showAlreadyPurchasedIabLicense();
                }
            }

            @Override
            public void onQueryFailed() {
                gDebug.e("====> Query user purchase failed");
                // The captured view is used here, so the loading state is closed without checking
                // whether the view is still attached.
                view.endHandlingIabSubPurchaseQuery();
            }
        });

    }

    @Override
    public void purchaseWithGPIabPro(final ThinkSku sku) {
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }
        if (sku == null) {
            gDebug.e("Sku is not loaded, load sku before start purchase!");
            return;
        }

        if (sku.getSkuType() == ThinkSku.SkuType.ProSubs) {
            purchaseWithGPIabSub(sku);
        } else {
            purchaseWithGPIabInApp(sku);
        }
    }

    /**
     * Starts a Play in-app payment for the sku's product id. If a pro license is already cached,
     * it only refreshes the view to upgraded and starts nothing.
     */
    private void purchaseWithGPIabInApp(final ThinkSku sku) {
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        if (sku == null) {
            return;
        }

        LicenseInfos.ThinkLicenseInfo thinkLicenseInfo = mThinkLicenseController.getCachedLicenseInfo();
        if (thinkLicenseInfo != null && LicenseType.isProLicenseType(thinkLicenseInfo.getLicenseType())) {
            gDebug.d("License has already been Pro, skip the purchase action and refresh ui");
            view.showProLicenseUpgraded();
            return;
        }

        // The sku's extra data is cast to a String product id, so skus built with any other extra
        // data fail here.
        final String iabProductId = (String) sku.getExtraData();
        gDebug.d("Play pay for the iabProduct: " + iabProductId);
        EasyTracker.getInstance().sendEvent("iab_inapp_pay_click", EasyTracker.EventParamBuilder.value("start_pay"));
        EasyTracker.getInstance().sendEvent("iab_inapp_pay_start", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_pro").build());
        EasyTracker.getInstance().sendEvent("begin_checkout", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_pro").build());
        // The view is cast to LicenseUpgradeActivity, so this flow works only when the attached
        // view is that activity.
        mIabController.pay_inapp_product((LicenseUpgradeActivity) view, iabProductId, new IabController.IabPayCallback() {
            @Override
            public void onIabPaySuccess(Purchase purchase) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }
                EasyTracker.getInstance().sendEvent("iab_inapp_pay_complete", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_pro").build());
                EasyTracker.getInstance().sendEvent("iab_pay_complete", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_pro").build());

                // Even on a success callback the purchase must carry all three fields. Otherwise a
                // failure is tracked and a generic payment-failed message is shown, with no
                // license change.
                String orderId = purchase.getOrderId();
                String productId = purchase.getSku();
                String purchaseToken = purchase.getPurchaseToken();
                //noinspection ConstantConditions
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
                    EasyTracker.getInstance().sendEvent("iab_inapp_pay_result", new EasyTracker.EventParamBuilder().add("result", "failure").add("reason", "invalid_pay_info").build());
                    view.showPaymentFailed(view.getContext().getString(R.string.pay_failed));
                } else {
                    EasyTracker.getInstance().sendEvent("iab_inapp_pay_result", new EasyTracker.EventParamBuilder().add("result", "success").build());
                    // Save Pro iab order info
                    handleIabProInAppPurchaseInfo(purchase);
                }
            }

            @Override
            public void onIabPayFailed(int errorCode) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }
                // 7: item already owned, 1: user canceled
                if (errorCode == 7) {
                    view.showAlreadyPurchasedIabLicense();
                } else if (errorCode != 1) {
                    // Any other code is appended to the message, for example a code of 4 shows the
                    // pay_failed text followed by " (4)".
                    view.showPaymentFailed(view.getContext().getString(R.string.pay_failed) + " (" + errorCode + ")");
                }

                // A failure event is sent for every code, including the cancel and already-owned
                // cases that show nothing or a different message.
                EasyTracker.getInstance().sendEvent("iab_inapp_pay_result", new EasyTracker.EventParamBuilder().add("result", "failure").add("reason", String.valueOf(errorCode)).build());
            }
        });
    }

    @Override
    public boolean handleIabActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    @Override
    public void startPurchaseIabProItem(final ThinkSku sku) {
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        if (!AndroidUtils.isNetworkAvailable(view.getContext())) {
            view.showNoNetworkMessage();
            return;
        }

        EasyTracker.getInstance().sendEvent("click_upgrade_button", EasyTracker.EventParamBuilder.value(
                "start_purchase_iab_pro"
        ));

        if (sku != null) {
            checkIabPurchasesAndStartPurchaseIabPro(sku);
        }
    }

    /**
     * Starts a Play subscription payment. The click event is sent before the pro-license
     * short-circuit, so it is recorded even when no payment starts.
     */
    private void purchaseWithGPIabSub(final ThinkSku sku) {
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        if (sku == null) {
            gDebug.e("Sub Sku is not loaded, load sku before start purchase!");
            return;
        }

        EasyTracker.getInstance().sendEvent("iab_sub_pay_click", EasyTracker.EventParamBuilder.value("start_pay"));

        LicenseInfos.ThinkLicenseInfo thinkLicenseInfo = mThinkLicenseController.getCachedLicenseInfo();
        if (thinkLicenseInfo != null && LicenseType.isProLicenseType(thinkLicenseInfo.getLicenseType())) {
            gDebug.d("License has already been Pro, skip the purchase action and refresh ui");
            view.showProLicenseUpgraded();
            return;
        }

        final String iabProductId = (String) sku.getExtraData();
        gDebug.d("Play pay for the iabSubProduct: " + iabProductId);
        EasyTracker.getInstance().sendEvent("iab_sub_pay_start", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_sub").build());
        EasyTracker.getInstance().sendEvent("begin_checkout", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_sub").build());
        // The view is cast to Activity, so it must be an Activity instance for the payment flow to
        // start.
        mIabController.pay_subs_product((Activity) view, iabProductId, new IabController.IabPayCallback() {
            @Override
            public void onIabPaySuccess(Purchase purchase) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }
                EasyTracker.getInstance().sendEvent("iab_sub_pay_complete", new EasyTracker.EventParamBuilder().add("where", "from_upgrade_sub").build());
                String orderId = purchase.getOrderId();
                String productId = purchase.getSku();
                String purchaseToken = purchase.getPurchaseToken();
                //noinspection ConstantConditions
                if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(productId) || TextUtils.isEmpty(purchaseToken)) {
                    EasyTracker.getInstance().sendEvent("iab_sub_pay_result", new EasyTracker.EventParamBuilder().add("result", "failure").add("reason", "invalid_pay_info").build());
                    view.showPaymentFailed(view.getContext().getString(R.string.pay_failed));
                } else {
                    // A successful subscription payment is still verified on the server by
                    // handleIabProSubPurchaseInfo before any license is saved.
                    EasyTracker.getInstance().sendEvent("iab_sub_pay_result", new EasyTracker.EventParamBuilder().add("result", "success").build());
                    gDebug.d("======> IAB SUB PAY SUCCESSFULLY");
                    // Save Pro iab order info
                    handleIabProSubPurchaseInfo(purchase);
                }
            }

            @Override
            public void onIabPayFailed(int errorCode) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }
                // 7: item already owned, 1: user canceled
                if (errorCode == 7) {
                    view.showAlreadyPurchasedIabLicense();
                } else if (errorCode != 1) {
                    view.showPaymentFailed(view.getContext().getString(R.string.pay_failed) + " (" + errorCode + ")");
                }

                EasyTracker.getInstance().sendEvent("iab_sub_pay_result", new EasyTracker.EventParamBuilder().add("result", "failure").add("reason", String.valueOf(errorCode)).build());
            }
        });
    }

    @Override
    public void checkIabPurchasesAndRestorePro(final boolean isManuallyPurchase) {
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        if (!AndroidUtils.isNetworkAvailable(view.getContext())) {
            view.showNoNetworkMessage();
            return;
        }

        if (isManuallyPurchase) {
            EasyTracker.getInstance().sendEvent("click_restore_pro_button", null);
            view.showLoadingForRestoreIabPro(TASK_ID_LOADING_FOR_RESTORE_PRO);
        }

        // The start time is recorded in both modes, but only the manual paths use the delay
        // derived from it.
        final long showLoadingStartTime = SystemClock.elapsedRealtime();

        mIabController.queryUserInventory(new IabController.QueryPurchaseCallback() {
            // Minimum time in milliseconds the manual loading state stays visible, measured with
            // the monotonic elapsedRealtime clock.
            final long MIN_WAITING_TIME = 2000L;

            private long getUpdateResultDelayTimeIfNeeded() {
                long curTime = SystemClock.elapsedRealtime();
                long diff = curTime - showLoadingStartTime;
                // If the query returns after 500 ms the result waits another 1500 ms; after 2300
                // ms it is applied at once.
                return diff < MIN_WAITING_TIME ? MIN_WAITING_TIME - diff : 0;
            }

            @Override
            public void onQueryInventoryFinished(final IabInventory inventory) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }

                // 只有手动触发检查购买记录: 提示
                if (isManuallyPurchase) {
                    // The loading state is closed inside the delayed runnable, before the
                    // inventory null check, so it is closed even when there is no inventory.
                    long updateResultDelayTime = getUpdateResultDelayTimeIfNeeded();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LicenseUpgradeContract.V view = getView();
                            if (view == null) {
                                return;
                            }
                            view.endLoadingForRestoreIabPro();

                            if (inventory == null) {
                                gDebug.d("user inventory should not be null");
                                return;
                            }

                            // In-app purchases take priority over subscriptions, and only the
                            // first purchase of each list is looked at.
                            List<Purchase> inAppPurchases = inventory.getInappPurchases();
                            if (inAppPurchases != null && inAppPurchases.size() > 0) {
                                gDebug.d("====> go to handleIabProInAppPurchaseInfo");
                                handleIabProInAppPurchaseInfo(inAppPurchases.get(0));
                                return;
                            } else {
                                // Check user subs purchases
                                List<Purchase> subPurchases = inventory.getSubsPurchases();
                                if (subPurchases != null && subPurchases.size() > 0) {
                                    gDebug.d("====> go to SubsPurchases check handleIabProSubPurchaseInfo");
                                    handleIabProSubPurchaseInfo(subPurchases.get(0));
                                } else {
                                    view.showNoProPurchasedMessage();
                                }
                            }
                        }
                    }, updateResultDelayTime);
                } else {
                    // 未购买不提示
                    if (inventory == null) {
                        // In silent mode a missing inventory, an empty inventory and query errors
                        // all end without any view message.
                        gDebug.d("failed to get user inventory");
                        return;
                    }

                    List<Purchase> inAppPurchases = inventory.getInappPurchases();
                    if (inAppPurchases != null && inAppPurchases.size() > 0) {
                        gDebug.d("====> go to handleIabProInAppPurchaseInfo");
                        handleIabProInAppPurchaseInfo(inAppPurchases.get(0));
                        return;
                    } else {
                        // Check user subs purchases
                        List<Purchase> subPurchases = inventory.getSubsPurchases();
                        if (subPurchases != null && subPurchases.size() > 0) {
                            gDebug.d("====> go to SubsPurchases check handleIabProSubPurchaseInfo");
                            handleIabProSubPurchaseInfo(subPurchases.get(0));
                        }
                    }
                }
            }

            @Override
            public void onQueryError(final IabController.BillingError error) {
                gDebug.d("failed to get user inventory");
                if (isManuallyPurchase) {
                    long updateResultDelayTime = getUpdateResultDelayTimeIfNeeded();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final LicenseUpgradeContract.V view = getView();
                            if (view == null) {
                                return;
                            }
                            view.endLoadingForRestoreIabPro();

                            // ServiceUnavailable shows the Play service message. Every other
                            // BillingError value shows the billing message.
                            if (error == IabController.BillingError.ServiceUnavailable) {
                                view.showPlayServiceUnavailable();
                            } else {
                                view.showBillingServiceUnavailable();
                            }
                        }
                    }, updateResultDelayTime);
                }
            }
        });
    }

    /**
     * Checks the inventory before paying. If the account already holds a purchase of the selected
     * sku's kind, that purchase is applied instead of starting a new payment. Both results and
     * errors are held back until the loading state has been shown for at least MIN_WAITING_TIME.
     */
    private void checkIabPurchasesAndStartPurchaseIabPro(final ThinkSku sku) {
        final LicenseUpgradeContract.V view = getView();
        if (view == null) {
            return;
        }

        view.showLoadingForIabPurchase(TASK_ID_LOADING_FOR_PURCHASE_IAB);
        final long showLoadingStartTime = SystemClock.elapsedRealtime();

        mIabController.queryUserInventory(new IabController.QueryPurchaseCallback() {
            final long MIN_WAITING_TIME = 2000L;

            // Same delay rule as in checkIabPurchasesAndRestorePro: a result after 800 ms waits
            // 1200 ms more.
            private long getUpdateResultDelayTimeIfNeeded() {
                long curTime = SystemClock.elapsedRealtime();
                long diff = curTime - showLoadingStartTime;
                return diff < MIN_WAITING_TIME ? MIN_WAITING_TIME - diff : 0;
            }

            @Override
            public void onQueryError(final IabController.BillingError billingError) {
                gDebug.d("failed to get user inventory");
                long updateResultDelayTime = getUpdateResultDelayTimeIfNeeded();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final LicenseUpgradeContract.V view = getView();
                        if (view == null) {
                            return;
                        }

                        // The loading state is closed before the error message appears, in both
                        // error branches.
                        view.endLoadingForIabPurchase();

                        if (billingError == IabController.BillingError.ServiceUnavailable) {
                            view.showPlayServiceUnavailable();
                        } else {
                            view.showBillingServiceUnavailable();
                        }
                    }
                }, updateResultDelayTime);
            }

            @Override
            public void onQueryInventoryFinished(final IabInventory inventory) {
                final LicenseUpgradeContract.V view = getView();
                if (view == null) {
                    return;
                }

                long updateResultDelayTime = getUpdateResultDelayTimeIfNeeded();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LicenseUpgradeContract.V view = getView();
                        if (view == null) {
                            return;
                        }
                        // The loading state is closed before the inventory null check, so a null
                        // inventory ends with nothing shown and no payment.
                        view.endLoadingForIabPurchase();

                        if (inventory == null) {
                            gDebug.d("user inventory should not be null");
                            return;
                        }

                        List<Purchase> inAppPurchases = inventory.getInappPurchases();
                        List<Purchase> subsPurchases = inventory.getSubsPurchases();

                        // Only purchases of the selected kind count. An in-app sku with only a
                        // subscription on the account starts a new in-app payment. A sku of any
                        // other type only closes the loading state.
                        if (sku.getSkuType() == ThinkSku.SkuType.ProInApp) {
                            if (inAppPurchases != null && inAppPurchases.size() > 0) {
                                handleIabProInAppPurchaseInfo(inAppPurchases.get(0));
                            } else {
                                // Payment goes through purchaseWithGPIabPro, which checks the view
                                // and the sku type again.
                                purchaseWithGPIabPro(sku);
                            }
                        } else if (sku.getSkuType() == ThinkSku.SkuType.ProSubs) {
                            if (subsPurchases != null && subsPurchases.size() > 0) {
                                handleIabProSubPurchaseInfo(subsPurchases.get(0));
                            } else {
                                purchaseWithGPIabPro(sku);
                            }
                        }
                    }
                }, updateResultDelayTime);
            }
        });
    }

    /**
     * Chooses which product JSON ThinkLicenseConfigure provides to loadPlayIabProductSku.
     */
    public enum SkuListType {
        ALL,
        PROMOTION,
        CHRISTMAS,
        SPRING_FESTIVAL,
        ONE_OFF_SALE,
    }
}
