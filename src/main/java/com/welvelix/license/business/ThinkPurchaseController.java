/*
 * Keeps pending purchase records (lifetime, subscription and in-app) as JSON strings in a config
 * store, turns product catalog JSON into product info objects, and calls a remote purchase API to
 * track purchases and query subscriptions. A single shared instance from getInstance holds the
 * application context, the config proxy and the API client. The cache writers build a JSON object
 * under the shared JSON keys and store its text under a fixed config key. The readers parse that
 * text back and give null when it is absent or unreadable. Export and import move the same config
 * keys in bulk, and the async methods report results through small callback interfaces.
 */
package com.welvelix.license.business;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.common.AsyncTaskHighPriority;
import com.welvelix.common.ConfigProxy;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;
import com.welvelix.license.business.exception.ThinkAccountApiException;
import com.welvelix.license.business.model.BillingPeriod;
import com.welvelix.license.business.model.IabInAppPurchaseInfo;
import com.welvelix.license.business.model.IabItemInfoListSummary;
import com.welvelix.license.business.model.IabItemInfos;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.business.model.PaymentMethod;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThinkPurchaseController {
    private static final ThLog gDebug = ThLog.createCommonLogger("ThinkPurchaseController");

    /**
     * Shared instance created lazily by getInstance; once set it is never replaced, so every
     * caller shares the same config proxy and API client.
     */
    private static ThinkPurchaseController gInstance;

    /**
     * Used by trackUserPurchaseAsync and getLatestProSubThinkLicenseInfo; the nested query task
     * gets its own instance because a static class cannot reach this field.
     */
    private ThinkPurchaseApi mThinkPurchaseApi;
    private Context mAppContext;

    // region Fields for config
    private static final String CONFIG_FILE_NAME = "PurchaseProfile";
    /**
     * Every persisted value in this class is read and written through this proxy together with
     * mAppContext, under the config keys below.
     */
    private ConfigProxy mConfigProxy;

    private static final String CFG_KEY_PRO_IAB_SUBS_ORDER_INFO = "pro_subs_order_info";
    private static final String CFG_KEY_PRO_IAB_INAPP_ORDER_INFO = "pro_inapp_order_info";
    /**
     * Holds a bare payment id string rather than a JSON object, unlike the order-info keys around
     * it.
     */
    private static final String CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID = "to_consume_pro_inapp_payment_id";
    private static final String CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO = "pro_lifetime_pay_order_info";
    /**
     * The three backup keys hold raw strings handed in by callers; this class stores and exports
     * them but never parses them.
     */
    private static final String CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO = "backup_pro_lifetime_pay_order_info";
    private static final String CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO = "backup_pro_subs_order_info";
    private static final String CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO = "backup_pro_inapp_iab_order_info";
    private static final String CFG_KEY_IS_USER_PURCHASE_TRACKED = "is_user_purchase_tracked";
    // endregion

    public static final String JSON_KEY_PAYMENT_ID = "payment_id";
    public static final String JSON_KEY_PAYMENT_METHOD = "payment_method";
    public static final String JSON_KEY_THINK_ORDER_ID = "order_id";
    public static final String JSON_KEY_PLAY_IAB_ITEM_ID = "iab_product_item_id";

    /**
     * IAB product item type
     */
    public static final String IAB_PRODUCT_ITEM_TYPE_SUBS = "subs";
    public static final String IAB_PRODUCT_ITEM_TYPE_INAPP = "inapp";

    /**
     * Holds only the application context, so the singleton does not keep an Activity or other
     * short-lived context alive.
     */
    private ThinkPurchaseController(Context context) {
        mAppContext = context.getApplicationContext();
        mConfigProxy = new ConfigProxy(CONFIG_FILE_NAME);

        mThinkPurchaseApi = ThinkPurchaseApi.getInstance(mAppContext);
    }

    /**
     * Only the context from the first call is used; later calls get the existing instance and
     * their context is ignored.
     */
    public static ThinkPurchaseController getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ThinkPurchaseController.class) {
                if (gInstance == null) {
                    gInstance = new ThinkPurchaseController(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * The comparison ignores case, so "CN" and "cn" both give false; any other value, null
     * included, gives true because "cn".equalsIgnoreCase(null) is false.
     */
    public boolean isPlayPurchaseSupportedRegion(String region) {
        return !"cn".equalsIgnoreCase(region);
    }

    /**
     * Builds the product list in array order and records which entry is recommended. Example:
     * entries A (monthly), B (yearly, id matches recommended_iab_item_id) and C (unparseable
     * period) give list [A, B] with recommendIndex 1, since C returns null and is skipped. A
     * missing "iab_product_items" array, or an element that is not an object, throws out of the
     * loop and the whole method returns null rather than a partial list.
     */
    public static IabItemInfoListSummary parseIabSubProductItemsFromJson(String jsonString){
        List<IabItemInfos.IabProductInfo> iabProductInfos = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray jsonConfigArray = json.getJSONArray("iab_product_items");
            String recommendProductItemId = json.getString("recommended_iab_item_id");

            // An index into the filtered list, not into the raw JSON array, because skipped
            // entries do not take a slot.
            int recommendIndex = 0;
            for (int i = 0; i < jsonConfigArray.length(); ++i) {
                JSONObject jsonConfig = jsonConfigArray.getJSONObject(i);
                IabItemInfos.IabProductInfo productInfo = parseIabProductConfigFromJson(jsonConfig);
                if (productInfo != null) {
                    iabProductInfos.add(productInfo);

                    // An empty or missing recommended id leaves recommendIndex at 0, so the first
                    // parsed entry is the default recommendation.
                    if (TextUtils.isEmpty(recommendProductItemId)) {
                        continue;
                    }

                    // The match ignores case, and when several entries match, the last one wins
                    // because the index is overwritten on each match.
                    if (productInfo.iabProductItemId.equalsIgnoreCase(recommendProductItemId)) {
                        // size() - 1 is the slot of the entry just added, which stays right even
                        // after earlier entries were skipped.
                        recommendIndex = iabProductInfos.size() - 1;
                    }
                }
            }

            return new IabItemInfoListSummary(iabProductInfos, recommendIndex);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns a subscription info for type "subs" (ignoring case) and an in-app info for every
     * other type string, including unknown ones. Any missing required key is caught here and gives
     * null, so the caller drops just this entry.
     */
    private static IabItemInfos.IabProductInfo parseIabProductConfigFromJson(JSONObject iabProductConfigJson) {
        try {
            String itemType = iabProductConfigJson.getString("iab_item_type");
            String itemId = iabProductConfigJson.getString("product_item_id");
            // optDouble leaves entries without a discount at 0 instead of failing them.
            double discountPercent = iabProductConfigJson.optDouble("discount_percent", 0);

            if (IAB_PRODUCT_ITEM_TYPE_SUBS.equalsIgnoreCase(itemType)) {
                // The period text is trimmed before parsing, so surrounding spaces in the config
                // do not make the entry invalid.
                String billingPeriodValue = iabProductConfigJson.getString("subscription_period").trim();
                BillingPeriod billingPeriod = BillingPeriod.parseBillingPeriod(billingPeriodValue);
                // An unrecognised period drops only this entry, not the whole list.
                if (billingPeriod == null) {
                    return null;
                }
                IabItemInfos.SubsProductInfo subsProductInfo =
                        new IabItemInfos.SubsProductInfo(itemId, billingPeriod, discountPercent);

                // optBoolean treats a missing flag as false; once the flag is true,
                // "free_trial_days" becomes required and its absence throws, which drops the
                // entry.
                if (iabProductConfigJson.optBoolean("support_free_trial")) {
                    subsProductInfo.supportFreeTrial = true;
                    subsProductInfo.freeTrialDays = iabProductConfigJson.getInt("free_trial_days");
                }

                return subsProductInfo;
            } else {
                return new IabItemInfos.InappProProductInfo(itemId, discountPercent);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the controller; in the code
     * shown it is built only by getCachedProLifetimePayOrderInfo.
     */
    public class CachedProLifeTimePayOrderInfo {
        public String orderId;
        public String paymentId;
        public PaymentMethod paymentMethod;
    }

    /**
     * Needs all three keys in the stored JSON; if any is missing, the exception is logged and null
     * is returned, the same as when nothing is cached.
     */
    public CachedProLifeTimePayOrderInfo getCachedProLifetimePayOrderInfo() {
        CachedProLifeTimePayOrderInfo orderInfo = null;
        JSONObject orderInfoJson = getCachedProLifetimeOrderJson();
        if (orderInfoJson != null) {
            try {
                String thinkOrderId = orderInfoJson.getString(JSON_KEY_THINK_ORDER_ID);
                String paymentId = orderInfoJson.getString(JSON_KEY_PAYMENT_ID);
                String paymentMethodValue = orderInfoJson.getString(JSON_KEY_PAYMENT_METHOD);
                PaymentMethod paymentMethod = PaymentMethod.valueOfTypeName(paymentMethodValue);
                orderInfo = new CachedProLifeTimePayOrderInfo();
                orderInfo.orderId = thinkOrderId;
                orderInfo.paymentId = paymentId;
                orderInfo.paymentMethod = paymentMethod;
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }
        return orderInfo;
    }

    /**
     * Gives null both when nothing is stored and when the stored text does not parse, so callers
     * cannot tell the two cases apart.
     */
    private JSONObject getCachedProLifetimeOrderJson() {
        JSONObject orderInfoJson = null;

        String orderInfoJsonString = mConfigProxy.getValue(mAppContext,
                CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, null);
        if (orderInfoJsonString != null) {
            try {
                orderInfoJson = new JSONObject(orderInfoJsonString);
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        return orderInfoJson;
    }

    /**
     * Stores the JSON under the lifetime key, replacing any earlier record; the payment method is
     * written through getValue, so a null paymentMethod throws a NullPointerException rather than
     * returning false.
     */
    public boolean cacheProLifetimeOrderInfo(String thinkOrderId, String paymentId,
                                             PaymentMethod paymentMethod) {

        boolean success = false;
        JSONObject orderInfoJson = new JSONObject();
        try {
            orderInfoJson.put(JSON_KEY_THINK_ORDER_ID, thinkOrderId);
            orderInfoJson.put(JSON_KEY_PAYMENT_ID, paymentId);
            orderInfoJson.put(JSON_KEY_PAYMENT_METHOD, paymentMethod.getValue());
            // Runs only after all puts succeed, so a JSON failure leaves the previously stored
            // record unchanged.
            mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, orderInfoJson.toString());

            setPurchaseConfigChanged();
            success = true;
        } catch (JSONException e) {
            gDebug.e(e);
        }
        return success;
    }

    /**
     * Writes null through the proxy; the readers treat a null stored value as no cached record.
     */
    public void clearCachedProLifetimeOrderInfo() {
        mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, null);

        setPurchaseConfigChanged();
    }

    /**
     * Public, unlike the lifetime reader: it gives back the raw JSON and does not check which keys
     * are present.
     */
    public JSONObject getCachedProSubsOrderJson() {
        JSONObject orderInfoJson = null;

        String orderInfoJsonString = mConfigProxy.getValue(mAppContext, CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, null);
        if (orderInfoJsonString != null) {
            try {
                orderInfoJson = new JSONObject(orderInfoJsonString);
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        return orderInfoJson;
    }

    /**
     * With Android's JSONObject, put with a null value removes the key instead of storing null, so
     * a null argument leaves that key absent from the stored record.
     */
    public boolean cacheProSubsOrderInfo(String thinkOrderId, String iabProductItemId, String paymentId) {
        boolean success = false;
        JSONObject orderInfoJson = new JSONObject();
        try {
            orderInfoJson.put(JSON_KEY_THINK_ORDER_ID, thinkOrderId);
            orderInfoJson.put(JSON_KEY_PLAY_IAB_ITEM_ID, iabProductItemId);
            orderInfoJson.put(JSON_KEY_PAYMENT_ID, paymentId);
            mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, orderInfoJson.toString());

            setPurchaseConfigChanged();
            success = true;
        } catch (JSONException e) {
            gDebug.e(e);
        }
        return success;
    }

    public void clearCachedProSubsOrderInfo() {
        mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, null);

        setPurchaseConfigChanged();
    }

    /**
     * Stores the string exactly as given and does not check that it is JSON;
     * getBackupProLifetimeOrderInfo returns it unchanged.
     */
    public void setBackupProLifetimeOrderInfo(String orderIdInfoJsonString) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO, orderIdInfoJsonString);

        setPurchaseConfigChanged();
    }

    public String getBackupProLifetimeOrderInfo() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO, null);
    }

    public void setBackupProSubsOrderInfo(String orderIdInfoJsonString) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO, orderIdInfoJsonString);

        setPurchaseConfigChanged();
    }

    public String getBackupProSubsOrderInfo() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO, null);
    }

    public void setBackupProInAppOrderInfo(String orderIdInfoJsonString) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO, orderIdInfoJsonString);

        setPurchaseConfigChanged();
    }

    public String getBackupProInAppOrderInfo() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO, null);
    }

    /**
     * Gives a purchase info only when the stored JSON has the order id, item id and payment id; a
     * record cached with a null field lacks that key and reads back as null.
     */
    public IabInAppPurchaseInfo getCachedProInAppIabPurchaseInfo() {
        IabInAppPurchaseInfo iabIabPurchaseInfo = null;

        String orderInfoJsonString = mConfigProxy.getValue(mAppContext, CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, null);
        if (orderInfoJsonString != null) {
            try {
                JSONObject orderInfoJson = new JSONObject(orderInfoJsonString);
                String orderId = orderInfoJson.getString(JSON_KEY_THINK_ORDER_ID);
                String iabProductItemId = orderInfoJson.getString(JSON_KEY_PLAY_IAB_ITEM_ID);
                String paymentId = orderInfoJson.getString(JSON_KEY_PAYMENT_ID);

                iabIabPurchaseInfo = new IabInAppPurchaseInfo();
                iabIabPurchaseInfo.iabProductItemId = iabProductItemId;
                iabIabPurchaseInfo.thinkOrderId = orderId;
                iabIabPurchaseInfo.paymentId = paymentId;
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }

        return iabIabPurchaseInfo;
    }

    /**
     * A null argument gives false without touching storage; otherwise this overwrites any earlier
     * in-app record.
     */
    public boolean cacheProInAppIabPurchaseInfo(IabInAppPurchaseInfo iabIabPurchaseInfo) {
        if (iabIabPurchaseInfo == null) {
            return false;
        }

        final String orderId = iabIabPurchaseInfo.thinkOrderId;
        final String iabProductItemId = iabIabPurchaseInfo.iabProductItemId;
        final String paymentId = iabIabPurchaseInfo.paymentId;

        boolean success = false;
        JSONObject orderInfoJson = new JSONObject();
        try {
            orderInfoJson.put(JSON_KEY_THINK_ORDER_ID, orderId);
            orderInfoJson.put(JSON_KEY_PLAY_IAB_ITEM_ID, iabProductItemId);
            orderInfoJson.put(JSON_KEY_PAYMENT_ID, paymentId);
            mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, orderInfoJson.toString());

            setPurchaseConfigChanged();
            success = true;
        } catch (JSONException e) {
            gDebug.e(e);
        }

        return success;
    }

    /**
     * Stored separately from the in-app order record, so clearing that record leaves this id in
     * place.
     */
    public void setToConsumeProInAppPaymentId(String paymentId) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID, paymentId);

        setPurchaseConfigChanged();
    }

    /**
     * True only if the in-app record is stored, parses, and holds all three keys read by
     * getCachedProInAppIabPurchaseInfo.
     */
    public boolean hasCachedUnconfirmedProInAppIabPurchase() {
        return getCachedProInAppIabPurchaseInfo() != null;
    }

    /**
     * Checks lifetime, then subscription, then in-app, and stops at the first hit. The lifetime
     * and subscription records count once their text parses as JSON, while the in-app record also
     * needs its three keys; backups and the to-consume payment id are not considered.
     */
    public boolean hasCachedProPurchases() {
        if (getCachedProLifetimeOrderJson() != null) {
            return true;
        }

        if (getCachedProSubsOrderJson() != null) {
            return true;
        }

        if (getCachedProInAppIabPurchaseInfo() != null) {
            return true;
        }

        return false;
    }

    public String getToConsumeProInAppPaymentId() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID, null);
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public boolean isUserPurchaseTracked() {
        return mConfigProxy.getValue(mAppContext, CFG_KEY_IS_USER_PURCHASE_TRACKED, false);
    }

    public void setIsUserPurchaseTracked(boolean isTracked) {
        mConfigProxy.setValue(mAppContext, CFG_KEY_IS_USER_PURCHASE_TRACKED, isTracked);

        setPurchaseConfigChanged();
    }

    public void clearCachedProInAppIabPurchaseInfo() {
        mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, null);

        setPurchaseConfigChanged();
    }

    /**
     * Copies each stored string as a nested JSON string, not as a parsed object, using the config
     * keys as field names so importPurchaseConfigFromConfigJson can read them back. Absent values
     * are left out, but the tracked flag is always written. Any JSONException makes the whole
     * export return null.
     */
    public JSONObject getPurchaseConfigExportJson() {
        JSONObject configJson = new JSONObject();
        try {
            String orderInfo = mConfigProxy.getValue(mAppContext, CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, null);
            if (orderInfo != null) {
                configJson.put(CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, orderInfo);
            }

            orderInfo = mConfigProxy.getValue(mAppContext, CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, null);
            if (orderInfo != null) {
                configJson.put(CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, orderInfo);
            }

            orderInfo = mConfigProxy.getValue(mAppContext, CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, null);
            if (orderInfo != null) {
                configJson.put(CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, orderInfo);
            }

            String orderId = mConfigProxy.getValue(mAppContext, CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID, null);
            if (orderId != null) {
                configJson.put(CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID, orderId);
            }

            orderInfo = mConfigProxy.getValue(mAppContext, CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO, null);
            if (orderInfo != null) {
                configJson.put(CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO, orderInfo);
            }

            orderInfo = mConfigProxy.getValue(mAppContext, CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO, null);
            if (orderInfo != null) {
                configJson.put(CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO, orderInfo);
            }

            orderInfo = mConfigProxy.getValue(mAppContext, CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO, null);
            if (orderInfo != null) {
                configJson.put(CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO, orderInfo);
            }

            boolean isTrackInfoTracked = isUserPurchaseTracked();
            configJson.put(CFG_KEY_IS_USER_PURCHASE_TRACKED, isTrackInfoTracked);

        } catch (JSONException e) {
            gDebug.e(e.getMessage(), e);

            return null;
        }

        return configJson;
    }

    /**
     * Overwrites only the keys present in importJson and leaves every other stored value as it is,
     * so importing does not clear records the export lacked. optString with a null fallback gives
     * null only for a missing key, and a value that is not a string is stored as its string form.
     */
    public void importPurchaseConfigFromConfigJson(JSONObject importJson) {
        if (importJson == null) {
            return;
        }

        try {
            String orderInfo = importJson.optString(CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_LIFETIME_PAY_ORDER_INFO, orderInfo);
            }

            orderInfo = importJson.optString(CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_IAB_SUBS_ORDER_INFO, orderInfo);
            }

            orderInfo = importJson.optString(CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_PRO_IAB_INAPP_ORDER_INFO, orderInfo);
            }

            orderInfo = importJson.optString(CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_TO_CONSUME_PRO_IN_APP_PAYMENT_ID, orderInfo);
            }

            orderInfo = importJson.optString(CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_BACKUP_PRO_LIFETIME_PAY_ORDER_INFO, orderInfo);
            }

            orderInfo = importJson.optString(CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_BACKUP_PRO_SUBS_ORDER_INFO, orderInfo);
            }

            orderInfo = importJson.optString(CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO, null);
            if (orderInfo != null) {
                mConfigProxy.setValue(mAppContext, CFG_KEY_BACKUP_PRO_INAPP_ORDER_INFO, orderInfo);
            }

            // getBoolean also accepts "true" or "false" strings; any other value throws, but the
            // string values above have already been written, so the import is partial.
            if (importJson.has(CFG_KEY_IS_USER_PURCHASE_TRACKED)) {
                boolean isTrackInfoTracked = importJson.getBoolean(CFG_KEY_IS_USER_PURCHASE_TRACKED);
                mConfigProxy.setValue(mAppContext, CFG_KEY_IS_USER_PURCHASE_TRACKED, isTrackInfoTracked);
            }

        } catch (JSONException e) {
            gDebug.e(e.getMessage(), e);
        }
    }

    private void setPurchaseConfigChanged() {
    }

    public interface trackUserPurchaseAsyncCallback {
        void onTrackSuccess();

        void onTrackFailed();
    }

    /**
     * Runs the API call on a new plain thread, so both callbacks are invoked on that background
     * thread and not on the caller's thread. The tracked flag is set only when the API returns
     * true, while onTrackSuccess runs whenever no exception is thrown. A null callback is allowed.
     */
    public void trackUserPurchaseAsync(String thinkPlanId, PaymentMethod paymentMethod,
                                       String thinkOrderId, String paymentId, String purchaserEmailAddress,
                                       final trackUserPurchaseAsyncCallback trackUserPurchaseAsyncCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean result = mThinkPurchaseApi.trackUserPurchaseRecord(thinkPlanId, paymentMethod,
                            thinkOrderId, paymentId, purchaserEmailAddress);
                    if (result) {
                        setIsUserPurchaseTracked(true);
                    }
                    if (trackUserPurchaseAsyncCallback != null) {
                        trackUserPurchaseAsyncCallback.onTrackSuccess();
                    }
                } catch (ThinkAccountApiException e) {
                    gDebug.e("Failed to track purchase with error ", e);
                    if (trackUserPurchaseAsyncCallback != null) {
                        trackUserPurchaseAsyncCallback.onTrackFailed();
                    }
                } catch (IOException e) {
                    gDebug.e("failed to track purchase for network io error ", e);
                    if (trackUserPurchaseAsyncCallback != null) {
                        trackUserPurchaseAsyncCallback.onTrackFailed();
                    }
                }
            }
        }).start();
    }

    public interface queryPlayIabSubProductCallback {
        void onQuerySuccess(LicenseInfos.ProSubsThinkLicenseInfo productInfo);

        void onQueryFailed();
    }

    /**
     * Returns at once; the result comes back through the callback, whose onQueryFailed covers both
     * API errors and a null result.
     */
    public void queryPlayIabSubProductAsync(String packageName, String productId,
                                            String purchaseToken, queryPlayIabSubProductCallback queryPlayIabSubProductCallback) {
        QueryPlayIabSubProductAsyncTask task = new QueryPlayIabSubProductAsyncTask(mAppContext, packageName,
                productId, purchaseToken);
        task.setQueryPlayIabSubProductCallback(queryPlayIabSubProductCallback);
        // Hands the task to AsyncTaskHighPriority.executeParallel with no input parameters.
        AsyncTaskHighPriority.executeParallel(task, new Void[0]);
    }

    /**
     * Blocks the calling thread for the API call, and returns null after logging on an I/O or API
     * error, so null does not tell the two failures apart.
     */
    public LicenseInfos.ProSubsThinkLicenseInfo getLatestProSubThinkLicenseInfo(String packageName,
                                                                                String productId, String purchaseToken) {
        try {
            return mThinkPurchaseApi.queryPlayIabSubProduct(packageName, productId, purchaseToken);
        } catch (IOException e) {
            gDebug.e("Failed to queryPlayIabSubProducttrack purchase for network io error ", e);
        } catch (ThinkAccountApiException e) {
            gDebug.e("Failed to queryPlayIabSubProductAsync with error ", e);
        }

        return null;
    }

    /**
     * Static, so it holds its own application context and builds its own API client instead of
     * referring to the controller.
     */
    public static class QueryPlayIabSubProductAsyncTask
            extends ManagedAsyncTask<Void, Void, LicenseInfos.ProSubsThinkLicenseInfo> {
        private Context mAppContext;
        private String mPackageName;
        private String mProductId;
        private String mPurchaseToken;
        private queryPlayIabSubProductCallback mQueryPlayIabSubProductCallback;

        QueryPlayIabSubProductAsyncTask(Context context, String packageName,
                                        String productId, String purchaseToken) {
            mAppContext = context.getApplicationContext();
            mPackageName = packageName;
            mProductId = productId;
            mPurchaseToken = purchaseToken;
        }

        /**
         * Set by queryPlayIabSubProductAsync before the task is started, so onPostRun sees the
         * callback.
         */
        private void setQueryPlayIabSubProductCallback(queryPlayIabSubProductCallback queryPlayIabSubProductCallback) {
            mQueryPlayIabSubProductCallback = queryPlayIabSubProductCallback;
        }

        @Override
        protected void onPreRun() {
        }

        @Override
        protected LicenseInfos.ProSubsThinkLicenseInfo runInBackground(Void... params) {
            try {
                ThinkPurchaseApi api = ThinkPurchaseApi.getInstance(mAppContext);
                return api.queryPlayIabSubProduct(mPackageName, mProductId, mPurchaseToken);
            } catch (ThinkAccountApiException e) {
                gDebug.e(e);
            } catch (IOException e) {
                gDebug.e(e);
            }

            return null;
        }

        @Override
        protected void onPostRun(LicenseInfos.ProSubsThinkLicenseInfo result) {
            if (mQueryPlayIabSubProductCallback != null) {
                if (result == null) {
                    mQueryPlayIabSubProductCallback.onQueryFailed();
                } else {
                    mQueryPlayIabSubProductCallback.onQuerySuccess(result);
                }
            }
        }

    }
}
