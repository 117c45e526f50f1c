/*
 * Sends two form-encoded POST requests to a fixed licensing server through OkHttp. One reports a
 * completed purchase, and the other asks about a subscription purchase token and turns the reply
 * into a ProSubs license through ThinkLicenseController's factory. Both block the calling thread
 * and send the same API version header. HTTP 200 is parsed as the result, any other code is parsed
 * as an error body and thrown as ThinkAccountApiException, and malformed JSON is wrapped in that
 * exception too, while network failures leave as IOException. A lazily created singleton holds
 * only the application context.
 */
package com.welvelix.license.business;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.StringUtils;
import com.welvelix.license.business.exception.ThinkAccountApiException;
import com.welvelix.license.business.model.LicenseInfos;
import com.welvelix.license.business.model.PaymentMethod;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ThinkPurchaseApi {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A343703150C07052C02371706"));
    private static ThinkPurchaseApi gInstance;

    private static final String THINK_ACCOUNT_SERVICE_URL_PRODUCT = "https://licensing.example/api"; // 市面版接口
    /**
     * The single base address that getBaseServerUrl returns; the API paths below are appended to
     * it.
     */
    private static final String SERVICE_URL_PRODUCT = THINK_ACCOUNT_SERVICE_URL_PRODUCT;

    /** 上报用户购买记录的接口地址 */
    private static final String API_URL_TRACK_USER_PURCHASE = "/order/track_purchase";
    /** 查询用户是否购买指定购买指定订阅产品的接口 */
    private static final String API_URL_QUERY_USER_PURCHASE = "/order/query_play_subscription";
    /** app 上下文 */
    private Context mAppContext;

    private ThinkPurchaseApi(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy singleton; only the first caller's context is used.
     */
    public static ThinkPurchaseApi getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ThinkPurchaseApi.class) {
                if (gInstance == null) {
                    gInstance = new ThinkPurchaseApi(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * 上报用户购买记录到服务器<br>
     *
     * @param productId 购买项目的 ID
     * @param paymentMethod 购买使用的交易渠道
     * @param orderId 订单号
     * @param payKey 用于验证是否为支付成功了.
     * @param email 用户的邮箱
     * @return true 表示购买记录被服务器端有效记录了；false 表示购买记录被服务器视为无效了或参数无效
     */
    public boolean trackUserPurchaseRecord(String productId,
                                           PaymentMethod paymentMethod, String orderId, String payKey, String email)
            throws ThinkAccountApiException, IOException {
        // A missing order id, pay key or payment method returns false without any request; product
        // id and email are passed through nonNullString and sent even when empty.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payKey) || paymentMethod == null) {
            return false;
        }
        try {
            // A new OkHttpClient is built per call, and execute() blocks, so this must not run on
            // the Android main thread.
            OkHttpClient httpClient = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("product_id", StringUtils.nonNullString(productId));
            paramsBuilder.add("email", StringUtils.nonNullString(email));
            paramsBuilder.add("order_id", StringUtils.nonNullString(orderId));
            paramsBuilder.add("pay_key", StringUtils.nonNullString(payKey));
            paramsBuilder.add("pay_method", StringUtils.nonNullString(paymentMethod.getValue()));
            // device_uuid is the Android ID, the same value that keys the encrypted license
            // profile in ThinkLicenseController.
            paramsBuilder.add("device_uuid",StringUtils.nonNullString(AndroidUtils.getAndroidId(mAppContext)));

            Request.Builder requestBuilder = new Request.Builder().url(getBaseServerUrl() + API_URL_TRACK_USER_PURCHASE);
            requestBuilder.addHeader("X-Think-API-Version", "1.1"); // 服务器 API 版本号
            Request request = requestBuilder.post(paramsBuilder.build()).build();
            Response response = httpClient.newCall(request).execute();
            int responseCode = response.code();
            if (responseCode == 200) {
                JSONObject responseJson = new JSONObject(response.body().string());
                // Success needs a non-empty track_id; a 200 reply without that key throws
                // JSONException, which is rethrown below as ThinkAccountApiException.
                return !TextUtils.isEmpty(responseJson.getString("track_id"));
            } else {
                // Failed
                JSONObject responseJson = new JSONObject(response.body().string());
                // Error bodies must carry error_code and error; otherwise JSONException is raised
                // and wrapped the same way, without the HTTP status.
                int errorCode = responseJson.getInt("error_code");
                String errorMessage = responseJson.getString("error");
                gDebug.e("track UserPurchase failed, errorCode=" + errorCode);
                throw new ThinkAccountApiException(errorMessage, errorCode);
            }
        } catch (JSONException e) {
            gDebug.e("JSONException when track UserPurchased: ", e);
            throw new ThinkAccountApiException(e);
        }
    }

    /**
     * 查询给定的 Play IAB 订阅 Token 是否并且是合法的订阅
     *
     * @param packageName 包名
     * @param subscriptionId 订阅的产品ID
     * @param purchaseToken 订阅的Token
     * @return 查询到的订阅授权信息；参数为空时返回 null. 请求失败时抛出异常.
     */
    public LicenseInfos.ProSubsThinkLicenseInfo queryPlayIabSubProduct(String packageName, String subscriptionId, String purchaseToken)
            throws ThinkAccountApiException, IOException {
        // Empty input gives null rather than an exception, so callers must handle null apart from
        // failures.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subscriptionId) || TextUtils.isEmpty(purchaseToken)) {
            gDebug.d("empty parameter passed");
            return null;
        }

        gDebug.d(packageName + "\n" + subscriptionId);

        try {
            OkHttpClient httpClient = new OkHttpClient();
            FormBody.Builder paramsBuilder = new FormBody.Builder();
            paramsBuilder.add("package_name", StringUtils.nonNullString(packageName));
            paramsBuilder.add("subscription_product_id", StringUtils.nonNullString(subscriptionId));
            paramsBuilder.add("purchase_token", StringUtils.nonNullString(purchaseToken));

            Request.Builder requestBuilder = new Request.Builder().url(getBaseServerUrl() + API_URL_QUERY_USER_PURCHASE);
            requestBuilder.addHeader("X-Think-API-Version", "1.1"); // 服务器 API 版本号
            Request request = requestBuilder.post(paramsBuilder.build()).build();
            Response response = httpClient.newCall(request).execute();
            int responseCode = response.code();
            if (responseCode == 200) {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Both times are required millisecond values and go straight into beginDate and
                // endDate.
                long startTimeMillis = jsonObject.getLong("startTimeMillis");
                long expiryTimeMillis = jsonObject.getLong("expiryTimeMillis");

                // 校验 paymentState 的合法性
                int paymentState = -1;
                try {
                    paymentState = jsonObject.getInt("paymentState");
                } catch (Exception e) {
                    gDebug.e(e);
                }

                // The factory sets source PLAY_PRO_IAB and status OK, and the token and id set
                // here are the ones the caller passed in.
                LicenseInfos.ProSubsThinkLicenseInfo thinkLicenseInfo = ThinkLicenseController.createThinkProSubsLicenseInfo();
                thinkLicenseInfo.beginDate = startTimeMillis;
                thinkLicenseInfo.endDate = expiryTimeMillis;
                thinkLicenseInfo.purchaseToken = purchaseToken;
                thinkLicenseInfo.subscriptionId = subscriptionId;
                thinkLicenseInfo.isPaymentStateValid = isPaymentStateValid(paymentState);
                return thinkLicenseInfo;
            } else {
                // Failed
                JSONObject jsonObject = new JSONObject(response.body().string());
                int errorCode = jsonObject.getInt("error_code");
                String errorMessage = jsonObject.getString("error");
                gDebug.e("query User Sub Purchase failed, errorCode=" + errorCode);
                throw new ThinkAccountApiException(errorMessage, errorCode);
            }
        } catch (JSONException e) {
            gDebug.e("JSONException when query User Sub Purchased: ", e);
            throw new ThinkAccountApiException(e);
        }
    }

    private String getBaseServerUrl() {
            return SERVICE_URL_PRODUCT;
    }

    private boolean isPaymentStateValid(int paymentState) {
        // Accepts 0 to 3 inclusive: e.g. 2 is valid, while -1 (missing) and 4 are not.
        return paymentState >= 0 && paymentState <= 3;
    }
}
