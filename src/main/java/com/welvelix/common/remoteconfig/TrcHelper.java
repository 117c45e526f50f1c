/*
 * Keeps one remote-config JSON object in static state and serves typed lookups from it. init
 * stores the context and both callbacks, then loads gData from the cached content or else from a
 * raw resource. Readiness only means gData is non-null, so every getter returns its default before
 * init. forceRefresh builds a request from InitParamsCallback values and the stored config id. On
 * success it caches the id, content and time, swaps in the new data and posts onReady/onRefresh to
 * the main thread. In test mode, keys listed in the config's "com_TestKeys" array are read under a
 * "test_" prefix.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrcHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A3435130A001B011C08180106082C3A0B06021D"));

    private static Context gAppContext;
    private static InitParamsCallback gParamsCallback;
    private static ThinkRemoteConfigCallback gCallback;
    /**
     * The live config. It stays null until loadData runs, and nothing here sets it back to null,
     * so isReady turns true for good after init.
     */
    private static JSONObject gData;

    private static boolean sIsTestMode;

    /**
     * Records whether onReady has been delivered, which is separate from isReady(), since that
     * only checks gData.
     */
    private static volatile boolean sIsReady;
    /**
     * When true, init holds back onReady unless content is already cached, so the first successful
     * fetch delivers it instead.
     */
    private static boolean sOnReadyWhenFirstNetFetch;


    /**
     * Period used by refresh(), while init uses the 12-hour value below. A startup fetches at most
     * every 12 hours, but an explicit refresh can run every 15 minutes.
     */
    private static final long REFRESH_PERIOD = 15 * 60 * 1000L;
    private static final long REFRESH_PERIOD_WHEN_INIT = 12 * 60 * 60 * 1000L;
    private static boolean sForceRefresh;
    /**
     * Lazily built set of test keys, where null means rebuild on the next lookup.
     */
    private static HashSet<String> mTestKeyCache;

    /**
     * Only drops the test-key set so the next lookup re-reads "com_TestKeys"; the stored config in
     * TrcCache is untouched.
     */
    public static void clearCache() {
        mTestKeyCache = null;
    }

    public static void setTestMode(boolean testMode) {
        sIsTestMode = testMode;
    }

    public static boolean isInTestMode() {
        return sIsTestMode;
    }

    public static void setForceRefresh(boolean forceRefresh) {
        sForceRefresh = forceRefresh;
    }

    public static boolean isInForceRefreshMode() {
        return sForceRefresh;
    }

    public static void setOnReadyWhenFirstNetFetch(boolean onReadyWhenFirstNetFetch) {
        sOnReadyWhenFirstNetFetch = onReadyWhenFirstNetFetch;
    }

    public static boolean isOnReadyWhenFirstNetFetch() {
        return sOnReadyWhenFirstNetFetch;
    }

    /**
     * Example: test mode on and com_TestKeys = ["ad_interval"]. Then "ad_interval" becomes
     * "test_ad_interval", and every other key is returned unchanged.
     */
    private static String getRealKey(String key) {
        if (sIsTestMode) {
            if (mTestKeyCache == null) {
                // The set is assigned before getJsonArray runs. Its inner
                // getRealKey("com_TestKeys") call therefore sees a non-null set and does not try
                // to build it again.
                mTestKeyCache = new HashSet<>();
                JSONArray jsonArray = getJsonArray("com_TestKeys", null);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mTestKeyCache.add(jsonArray.optString(i));
                    }
                }
            }

            if (mTestKeyCache != null && mTestKeyCache.contains(key)) {
                key = "test_" + key;
            }
        }
        return key;
    }

    /**
     * 外部app调用此init，或者通过全局TRC进行初始化
     *
     * @param context        app的Application。
     *                       <b>注意：不要传入this</b>
     * @param paramsCallback TRC需要的参数
     */
    public static void init(Context context, InitParamsCallback paramsCallback, ThinkRemoteConfigCallback callback) {
        // A null callback is rejected before any static state is changed.
        if (callback == null) {
            throw new IllegalArgumentException("InitParamsCallback shouldn't be null");
        }
        gAppContext = context;
        gParamsCallback = paramsCallback;
        gCallback = callback;
        // Must run before refreshIfNotIn, because forceRefresh does nothing while gData is null.
        loadData();
        // Example: last refresh 3 hours ago, so no fetch. Last refresh 13 hours ago, or a stored
        // time of 0, sends a fetch through TrcApi.
        refreshIfNotIn(REFRESH_PERIOD_WHEN_INIT);
        // onReady fires here at once unless sOnReadyWhenFirstNetFetch is set and nothing is cached
        // yet. In that case the fetch callback in forceRefresh delivers it later.
        if (gCallback != null && (!sOnReadyWhenFirstNetFetch || TrcCache.getConfigContent(gAppContext) != null)) {
            sIsReady = true;
            gCallback.onReady();
        }
    }

    public static void setTrackStatus(boolean trackStatus) {
        TrcApi.setTrackStatus(trackStatus);
    }

    public static long getLong(String key, long defaultValue) {
        // Same guard in every getter: before loadData the default is returned and an error is
        // logged.
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getLong. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        key = getRealKey(key);
        return gData.optLong(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getDouble. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        key = getRealKey(key);
        return gData.optDouble(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getInt. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        key = getRealKey(key);
        return gData.optInt(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getString. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        key = getRealKey(key);
        return gData.optString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getBoolean. Key: " + key + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        key = getRealKey(key);
        return gData.optBoolean(key, defaultValue);
    }

    public static JSONObject getJsonObject(String key, JSONObject defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getJsonObject. Key: " + key);
            return defaultValue;
        }
        key = getRealKey(key);
        // optJSONObject gives null for a missing key and for a value that isn't an object, so both
        // cases fall back to defaultValue.
        JSONObject jsonObject = gData.optJSONObject(key);
        if (jsonObject == null) {
            return defaultValue;
        }
        return jsonObject;
    }

    public static JSONArray getJsonArray(String key, JSONArray defaultValue) {
        if (!isReady()) {
            gDebug.e("Not inited. Return default for getJsonArray. Key: " + key);
            return defaultValue;
        }
        key = getRealKey(key);
        JSONArray jsonArray = gData.optJSONArray(key);
        if (jsonArray == null) {
            return defaultValue;
        }
        return jsonArray;
    }

    /**
     * 刷新动作，需要判断距离上次刷新的时间
     */
    public static void refresh() {
        if (!isReady()) {
            gDebug.e("Not inited. Do nothing when refresh");
            return;
        }

        // Force mode, or a stored time of 0, skips the 15-minute period check entirely.
        if (sForceRefresh || TrcCache.getLastRefreshTime(gAppContext) <= 0) {
            forceRefresh();
        } else {
            refreshIfNotIn(REFRESH_PERIOD);
        }
    }

    /**
     * 获取config版本号
     * @return
     */
    public static long getVersionId() {
        if (!isReady()) {
            gDebug.e("Not inited. Return null as config id");
            return 0L;
        }

        // Goes through getLong, so the "test_" prefix applies to the version key as well.
        return getLong("com_VersionId", 0);
    }

    /**
     * 获取配置在TRC上的id
     * @return
     */
    public static String getConfigId() {
        if (!isReady()) {
            gDebug.e("Not inited. Return null as config id");
            return null;
        }
        // Comes from storage, not gData, so it is null when the data was loaded only from the raw
        // resource.
        return TrcCache.getLastConfigId(gAppContext);
    }

    /**
     * 获取缓存信息，不会访问网络
     * @return
     */
    public static String getCachedConfigContent() {
        if (!isReady()) {
            gDebug.e("Not inited. Return null as config id");
            return null;
        }
        return TrcCache.getConfigContent(gAppContext);
    }

    private static void refreshIfNotIn(long period) {
        long lastRefreshTime = TrcCache.getLastRefreshTime(gAppContext);
        long elapsedTime = System.currentTimeMillis() - lastRefreshTime;
        // Example with the 15-minute period: last refresh 10 minutes ago gives 600000 < 900000, so
        // the fetch is skipped, while 20 minutes ago fetches. A last time in the future makes
        // elapsed negative, and that also fetches.
        if (elapsedTime > 0 && elapsedTime < period) {
            gDebug.d("In refresh period, skip refresh from server.");
            return;
        }
        forceRefresh();
    }

    /**
     * 强制从服务器端刷新，不考虑上次刷新的时间
     */
    public static void forceRefresh() {
        if (!isReady()) {
            gDebug.e("Not inited. Do nothing when forceRefresh");
            return;
        }
        // Returns without touching the refresh time, so the next refresh call tries again.
        if (!AndroidUtils.isNetworkAvailable(gAppContext)) {
            gDebug.e("No network.");
            return;
        }
        TrcApi.request(getRequestParam(), new TrcApi.RequestCallback() {
            @Override
            public void onSuccess(TrcApi.Result result) {
                if (result == null) {
                    return;
                }

                // A new config may carry a different com_TestKeys list, so the set is rebuilt on
                // the next lookup.
                clearCache();
                TrcCache.setLastConfigId(gAppContext, result.configId);
                // The content is stored as JSON text, or as null when the reply has none.
                TrcCache.setConfigContent(gAppContext, result.configContent != null ? result.configContent.toString() : null);
                TrcCache.setLastRefreshTime(gAppContext, System.currentTimeMillis());
                if (result.configContent != null) {
                    gData = result.configContent;
                } else {
                    // The content just stored is null, so loadData skips the cache. gData is
                    // already set, so the raw file is skipped too, and the current config stays in
                    // place.
                    loadData();
                }
                //回调
                if (gCallback != null) {
                    // Both callbacks run on the main thread, whichever thread delivers the result.
                    AppContext.runOnMainUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is the deferred onReady from init. Setting sIsReady makes later
                            // fetches call only onRefresh, and on the first fetch onRefresh
                            // follows right after onReady.
                            if (!sIsReady && sOnReadyWhenFirstNetFetch) {
                                gCallback.onReady();
                                sIsReady = true;
                            }
                            gCallback.onRefresh();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                gDebug.w("onFailure");
            }

            @Override
            public void onNoChange() {
                gDebug.d("onNoChange");
                // A no-change reply still restarts the refresh period; onFailure leaves the timer
                // alone.
                TrcCache.setLastRefreshTime(gAppContext, System.currentTimeMillis());
            }
        });
    }

    /**
     * 判断TRC初始化是否完成。{@link #init(Context, InitParamsCallback, ThinkRemoteConfigCallback) }加载数据后为true
     * @return
     */
    public static boolean isReady() {
        // True right after init's loadData even when onReady was held back, so getters already
        // serve cached or default data.
        return gData != null;
    }

    /**
     * 获取访问服务器需要用到的参数
     * @return
     */
    private static TrcApi.RequestParams getRequestParam() {
        // The InitParamsCallback values are read fresh on each request. lastConfigId is the id
        // saved by the last successful fetch, or null before any.
        TrcApi.RequestParams requestParams = new TrcApi.RequestParams();
        requestParams.installChannel = gParamsCallback.getInstallChannel();
        requestParams.trcId = gParamsCallback.getTrcId();
        requestParams.lastConfigId = TrcCache.getLastConfigId(gAppContext);
        requestParams.language = gParamsCallback.getLanguage();
        requestParams.region = gParamsCallback.getRegion();
        requestParams.userRandomNumber = gParamsCallback.getUserRandomNumber();
        requestParams.productCode = gParamsCallback.getProductCode();
        requestParams.appVersionCode = gParamsCallback.getAppVersionCode();
        return requestParams;
    }

    private static void loadData() {
        //优先在缓存查找
        String configContent = TrcCache.getConfigContent(gAppContext);
        // A malformed cached string is logged and skipped. If gData was still null it then falls
        // through to the raw resource.
        if (!TextUtils.isEmpty(configContent)) {
            try {
                gData = new JSONObject(configContent);
            } catch (JSONException e) {
                gDebug.e(e);
            }
        }
        //缓存查找不到，读取内置res/raw文件
        if (gData == null) {
            gDebug.d("Failed to get config content from cache, read from default file");
            String rawContent = readRawFile();
            gDebug.d("Raw content: " + rawContent);
            if (TextUtils.isEmpty(rawContent)) {
                gDebug.d("The default data is empty");
                // An empty default still yields an object, so isReady turns true and getters
                // return their defaults.
                gData = new JSONObject();
                return;
            }
            try {
                gData = new JSONObject(rawContent);
            } catch (JSONException e) {
                gData = new JSONObject();
                gDebug.e(e);
            }
        }
    }

    private static String readRawFile() {
        int resId = gParamsCallback.getDefaultConfigResId();
        // Per InitParamsCallback, a resource id of 0 means no default config file.
        if (resId == 0) {
            return null;
        }

        try {
            InputStream inputStream = gAppContext.getResources().openRawResource(resId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } catch (IOException e) {
            gDebug.e(e);
            return null;
        }
    }

    /**
     * onReady is called from init on the caller's thread, or later on the main thread after the
     * first fetch. onRefresh follows each successful fetch on the main thread.
     */
    public interface ThinkRemoteConfigCallback {
        /**
         * 可以进行获取配置内容等操作
         */
        void onReady();

        /**
         * 内容已经刷新
         */
        void onRefresh();
    }

    /**
     * getDefaultConfigResId is read by loadData. The other getters are read each time forceRefresh
     * builds a request.
     */
    public interface InitParamsCallback {
        /**
         * 用户ID，服务器定义，和服务器沟通确定
         *
         * @return
         */
        String getTrcId();

        /**
         * 产品名称，服务器定义，和服务器沟通确定
         *
         * @return
         */
        String getProductCode();

        /**
         * 用户随机数，和服务器沟通确定
         *
         * @return
         */
        int getUserRandomNumber();

        /**
         * 国家/地区，和服务器沟通确定
         *
         * @return
         */
        String getRegion();

        /**
         * App的versionCode
         *
         * @return
         */
        int getAppVersionCode();

        /**
         * App首次安装渠道
         *
         * @return
         */
        String getInstallChannel();

        /**
         * App语言环境
         *
         * @return
         */
        String getLanguage();

        /**
         * 缺省的配置文件资源ID，为 0 时表示不使用缺省配置文件
         *
         * @return
         */
        int getDefaultConfigResId();
    }
}
