/*
 * Fetches remote configuration from a server over HTTP and reports the outcome through a three-way
 * callback. request builds a GET URL from the request parameters, the OS API level and a static
 * choice between two base addresses, then sends it asynchronously on a new OkHttp client. A 304
 * status maps to onNoChange, and a 200 status has its body parsed into a Result that is passed to
 * onSuccess. Any other status, a transport error, a missing body or unparsable JSON maps to
 * onFailure. When the static tracking flag is set, each outcome also sends one analytics event,
 * with response times rounded into 200 ms buckets.
 */
package com.welvelix.common.remoteconfig;

import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TrcApi {

    private static final ThLog gDebug = ThLog.createCommonLogger(
            ThLog.getDecryptedLogTag("3307060A3435130A001B011C0818010608252F0E"));

    private static final String URL_BASE_GLOBAL = "https://config.region-one.example/api/v1/config";
    private static final String URL_BASE_CHINA = "https://config.region-two.example/api/v1/config";

    /**
     * Query parameter names; each is sent with the matching RequestParams value.
     */
    private static final String REQUEST_KEY_APP_VERSION_CODE = "app_version_code";
    private static final String REQUEST_KEY_USER_RANDOM_NUMBER = "user_random_number";
    private static final String REQUEST_KEY_LANGUAGE = "language";
    private static final String REQUEST_KEY_REGION = "region";
    private static final String REQUEST_KEY_INSTALL_CHANNEL = "install_channel";
    private static final String REQUEST_KEY_OS_VERSION_CODE = "os_version_code";
    private static final String REQUEST_KEY_LAST_CONFIG_ID = "last_config_id";
    private static final String REQUEST_KEY_PRODUCT_CODE = "product_code";
    /**
     * Names of the response fields that parse reads into Result.configId and Result.configContent.
     */
    private static final String JSON_KEY_CONFIG_ID = "version_tag";
    private static final String JSON_KEY_CONFIG_CONTENT = "config";

    /**
     * Read inside the response callbacks when the request completes, so changing it while a
     * request is in flight affects that request's event.
     */
    private static boolean gTrackStatus = false;

    private static String EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT = "think_remote_config";

    /**
     * Global for every request and read once when the URL is built, so a change applies only to
     * requests started after it.
     */
    private static boolean gUseChinaUrl = false;

    public static void setTrackStatus(boolean trackStatus) {
        gTrackStatus = trackStatus;
    }

    public static void setUseChinaUrl(boolean useChinaUrl) {
        gUseChinaUrl = useChinaUrl;
    }

    /**
     * Values sent to the server: trcId becomes a path segment and the other fields become query
     * parameters.
     */
    public static class RequestParams {
        String trcId;
        String productCode;
        int appVersionCode;
        public String language;
        public String region;
        int userRandomNumber;
        String installChannel;
        String lastConfigId;
    }

    /**
     * Package-private fields filled only by parse; configContent holds the nested config object,
     * not the whole response.
     */
    public static class Result {
        String configId;
        JSONObject configContent;
    }

    /**
     * One of these methods is called for each request that passes the null check. It runs on
     * OkHttp's background thread, not on the caller's thread.
     */
    public interface RequestCallback {

        void onFailure();

        void onNoChange();

        void onSuccess(Result result);

    }

    public static void request(RequestParams params, final RequestCallback callback) {
        // Without a callback there is nowhere to deliver the result, so no request is sent.
        if (callback == null) {
            gDebug.e("Callback is null");
            return;
        }
        // A new client is built per call, with a 3 second connect timeout and a 10 second read
        // timeout. Exceeding either ends in onFailure through the transport-error path.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // appendEncodedPath inserts trcId without encoding it, so it must already be URL-safe,
        // while appendQueryParameter encodes each value. String.valueOf turns a null language or
        // region into the text null.
        Uri uri = Uri.parse(gUseChinaUrl ? URL_BASE_CHINA : URL_BASE_GLOBAL)
                .buildUpon()
                .appendEncodedPath(params.trcId)
                .appendQueryParameter(REQUEST_KEY_PRODUCT_CODE, params.productCode)
                .appendQueryParameter(REQUEST_KEY_APP_VERSION_CODE,
                        String.valueOf(params.appVersionCode))
                .appendQueryParameter(REQUEST_KEY_LANGUAGE,
                        String.valueOf(params.language))
                .appendQueryParameter(REQUEST_KEY_REGION,
                        String.valueOf(params.region))
                .appendQueryParameter(REQUEST_KEY_USER_RANDOM_NUMBER,
                        String.valueOf(params.userRandomNumber))
                .appendQueryParameter(REQUEST_KEY_INSTALL_CHANNEL,
                        params.installChannel)
                .appendQueryParameter(REQUEST_KEY_LAST_CONFIG_ID,
                        params.lastConfigId)

                .appendQueryParameter(REQUEST_KEY_OS_VERSION_CODE,
                        String.valueOf(Build.VERSION.SDK_INT))
                .build();

        String url = uri.toString();
        gDebug.d("Request url: " + url);

        Request request = new Request.Builder().url(url).build();
        // elapsedRealtime counts from boot and is not affected by wall-clock changes, so the
        // measured durations stay consistent.
        final long startQueryTime = SystemClock.elapsedRealtime();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final long endTimeSinceBoot = SystemClock.elapsedRealtime();
                long totalTimeUsed = endTimeSinceBoot - startQueryTime;
                gDebug.e("Query failed, used time: " + totalTimeUsed);
                if (gTrackStatus) {
                    EasyTracker.getInstance().sendEvent(EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT,
                            new EasyTracker.EventParamBuilder().add("result", "failure")
                                    .add("error_message", e.getMessage())
                                    .build());
                }
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final long endTimeSinceBoot = SystemClock.elapsedRealtime();
                int responseCode = response.code();
                // On 304 the body is not read and no Result is built.
                if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) { // no change
                    if (gTrackStatus) {
                        // The response_time field is the bucketed range from getIntervalTimeGap,
                        // not the exact milliseconds.
                        EasyTracker.getInstance().sendEvent(EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT,
                                new EasyTracker.EventParamBuilder().add("result", "success[" + 304 + "]")
                                        .add("response_time", getIntervalTimeGap(endTimeSinceBoot - startQueryTime))
                                        .build());
                    }

                    callback.onNoChange();
                } else if (responseCode == HttpURLConnection.HTTP_OK) { // query success
                    gDebug.d("Response OK, used time: " + (endTimeSinceBoot - startQueryTime));

                    ResponseBody body = response.body();
                    // A 200 response with no body object is treated as a failure.
                    if (body == null) {
                        gDebug.e("Response body is null");
                        if (gTrackStatus) {
                            EasyTracker.getInstance().sendEvent(EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT,
                                    new EasyTracker.EventParamBuilder().add("result", "failure")
                                            .add("error_message", "Response NULL")
                                            .build());
                        }
                        callback.onFailure();
                    } else {
                        try {
                            // parse returns null for an empty body, so onSuccess can receive null.
                            // A missing "version_tag" or "config" field throws JSONException and
                            // ends in onFailure. IOException from reading the body also ends in
                            // onFailure.
                            Result result = parse(body.string());
                            if (gTrackStatus) {
                                EasyTracker.getInstance().sendEvent(EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT,
                                        new EasyTracker.EventParamBuilder().add("result", "success")
                                                .add("response_time", getIntervalTimeGap(endTimeSinceBoot - startQueryTime))
                                                .build());
                            }
                            callback.onSuccess(result);
                        } catch (JSONException | IOException e) {
                            gDebug.e(e);
                            if (gTrackStatus) {
                                EasyTracker.getInstance().sendEvent(EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT,
                                        new EasyTracker.EventParamBuilder().add("result", "failure")
                                                .add("error_message", "Code:" + 200 + ", unexpected_json")
                                                .build());
                            }
                            callback.onFailure();
                        }
                    }

                } else {
                    // Any status other than 200 and 304, including other 2xx codes, is treated as
                    // a failure.
                    gDebug.d("Query failed, response code: " + responseCode +
                            ", used time: " + (endTimeSinceBoot - startQueryTime));

                    if (gTrackStatus) {
                        EasyTracker.getInstance().sendEvent(EVENT_ID_THINK_REMOTE_CONFIG_REQUEST_RESULT,
                                new EasyTracker.EventParamBuilder().add("result", "failure")
                                        .add("error_message", "Code:" + responseCode)
                                        .build());
                    }
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * A null or empty response returns null. Text that is not a JSON object makes the JSONObject
     * constructor throw JSONException, which request turns into onFailure.
     */
    public static Result parse(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject responseJsonObject = new JSONObject(response);
        gDebug.d("Result: " + responseJsonObject.toString());
        Result result = new Result();
        result.configId = responseJsonObject.getString(JSON_KEY_CONFIG_ID);
        result.configContent = responseJsonObject.getJSONObject(JSON_KEY_CONFIG_CONTENT);
        return result;
    }

    /**
     * Buckets a duration into a 200 ms range for tracking. For 450 ms, 450/200 is 2 and 650/200 is
     * 3, giving 400-600. Exactly 400 ms gives the same 400-600, and 0 ms gives 0-200.
     */
    private static String getIntervalTimeGap(long timeGap) {
        int gapInterval = 200;
        long startTime = timeGap / gapInterval;
        long endTime = (timeGap + (long) gapInterval) / (long) gapInterval;
        return startTime * (long) gapInterval + "-" + endTime * (long) gapInterval;
    }
}
