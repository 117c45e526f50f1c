/*
 * Serves typed remote-config values by resolving each key to a raw string and handing it to a
 * value parser. init wires a fetcher, parser, key finder and condition processor, and until an
 * init runs the value getters return their defaults. A raw string comes first from an enabled A/B
 * test manager, then from a matching condition key, then from the fetcher under the key finder's
 * chosen key. Parsed JSON objects and arrays are cached per key string until cleanCache.
 * sendEvents turns the values of listed keys into tracker events.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.CustomLocaleUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implementation of {@link RemoteConfigController}.
 */
public class BaseRemoteConfigController extends RemoteConfigController {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("250E1C010D021B081B0A273009100E082C0B311304080303012D"));

    private volatile RemoteConfigFetcher mFetcher;
    private volatile RemoteConfigValueParser mValueParser;
    private volatile RemoteConfigKeyFinder mKeyFinder;
    private volatile ABTestManager mABTestManager;
    private volatile RemoteConfigConditionProcessor mConditionProcessor;
    /**
     * Written last in both init methods, so once isReady reports true the volatile component
     * fields above have already been assigned.
     */
    private volatile boolean mIsInitialized = false;
    private RemoteConfigParams mParams;
    private ThJSONObjectReader mJsonReader;
    /**
     * Keyed by RemoteConfigKey.toString(); an entry stays until cleanCache, since refresh only
     * asks the fetcher to reload and leaves these maps untouched.
     */
    private Map<String, ThJSONObject> mJsonObjectCache = new HashMap<>();
    private Map<String, ThJSONArray> mJsonArrayCache = new HashMap<>();

    @Override
    protected void init(RemoteConfigFetcher fetcher, RemoteConfigValueParser valueParser,
                        RemoteConfigParams params) {
        mParams = params;
        mFetcher = fetcher;
        mValueParser = valueParser;
        // mKeyCallback is a field initializer, so it already exists when the finder is built; it
        // reads mFetcher only when called.
        mKeyFinder = new RemoteConfigKeyFinder(mKeyCallback);
        mConditionProcessor = new RemoteConfigConditionProcessor(params);
        mConditionProcessor.setCallback(new RemoteConfigConditionProcessor.RemoteConfigConditionProcessorCallback() {
            @Override
            public boolean doesKeyExist(String key, boolean isLong) {
                // A long key whose stored value is 0 counts as missing, so a key deliberately set
                // to 0 looks absent; string keys ask the fetcher.
                return isLong ? mFetcher.getLong(key) != 0L : mFetcher.doesStringKeyExist(key);
            }

            @Override
            public JSONArray getJsonArray(String key) {
                return mFetcher.getJsonArray(key);
            }
        });
        mJsonReader = new ThJSONObjectReader(mValueParser, params);
        // The parser gets the fetcher's default string before placeholders are loaded and before
        // the controller reports ready.
        mValueParser.setDefaultString(fetcher.getDefaultString());

        // Must run after the condition processor, parser and JSON reader exist, because it pushes
        // placeholders into each of them.
        setPlaceHolders();

        mIsInitialized = true;

    }

    /**
     * Reloads placeholders from the fetcher and can be called again later. The condition
     * placeholder map goes to both the condition processor and the JSON reader, while the value
     * parser gets the plain placeholders; a base fetcher returns null for a map that is missing or
     * empty.
     */
    public void setPlaceHolders() {
        Map<String, String> conditionPlaceHolders = mFetcher.getConditionPlaceHolders();
        mConditionProcessor.setPlaceHolders(conditionPlaceHolders);
        mValueParser.setPlaceHolders(mFetcher.getPlaceHolders());
        mJsonReader.setPlaceHolders(conditionPlaceHolders);
    }

    /**
     * Until this is called mABTestManager stays null and getRawString skips the A/B step.
     */
    public void enableABTest(ABTestEngine abTestEngine) {
        mABTestManager = new ABTestManager(abTestEngine);
    }

    /**
     * Shares another controller's components instead of building new ones; the A/B test manager
     * and both JSON caches are not copied, so this controller keeps its own. The source should
     * already be initialized, since its fields are copied as they are while isReady becomes true
     * regardless.
     */
    public void init(BaseRemoteConfigController remoteConfigController) {
        mFetcher = remoteConfigController.mFetcher;
        mValueParser = remoteConfigController.mValueParser;
        mKeyFinder = remoteConfigController.mKeyFinder;
        mParams = remoteConfigController.mParams;
        mConditionProcessor = remoteConfigController.mConditionProcessor;
        mJsonReader = remoteConfigController.mJsonReader;

        mIsInitialized = true;
    }

    @Override
    public boolean getBooleanWithYesOrNo(RemoteConfigKey remoteConfigKey, boolean defaultValue) {
        // Each string-based getter has this shape: not ready or an empty raw string gives the
        // default, otherwise the parser converts the raw string and may still fall back to the
        // default.
        if (!isReady()) {
            gDebug.w("getBooleanWithYesOrNo. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getBooleanWithYesOrNo(rawString, defaultValue);
    }

    @Override
    public long getTimePeriod(RemoteConfigKey remoteConfigKey, long defaultValue) {
        if (!isReady()) {
            gDebug.w("getTime. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getTimePeriod(rawString, defaultValue);
    }

    @Override
    public long getDate(RemoteConfigKey remoteConfigKey, long defaultValue) {
        if (!isReady()) {
            gDebug.w("getDate. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue: " + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getDate(rawString, defaultValue);
    }

    @Override
    public List<Pair<String, Long>> getKeyTimeValuePairList(RemoteConfigKey remoteConfigKey, List<Pair<String, Long>> defaultValue) {
        if (!isReady()) {
            gDebug.w("getKeyTimeValuePair. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey);
            return defaultValue;
        }
        // Goes through getJsonObject, so the parsed object is cached and a raw string that is not
        // a JSON object yields the default.
        ThJSONObject object = getJsonObject(remoteConfigKey, null);
        if (object == null) {
            return defaultValue;
        }
        return mValueParser.getKeyTimeValuePairList(object, defaultValue);
    }

    @Override
    public Pair<String, Long> getKeyTimeValuePair(RemoteConfigKey remoteConfigKey, Pair<String, Long> defaultValue) {
        if (!isReady()) {
            gDebug.w("getKeyTimeValuePair. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey);
            return defaultValue;
        }
        ThJSONObject object = getJsonObject(remoteConfigKey, null);
        if (object == null) {
            return defaultValue;
        }
        return mValueParser.getKeyTimeValuePair(object, defaultValue);
    }

    @Override
    public List<Pair<String, String>> getKeyTextValuePairList(RemoteConfigKey remoteConfigKey, List<Pair<String, String>> defaultValue) {
        if (!isReady()) {
            gDebug.w("getKeyTextValuePairList. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey);
            return defaultValue;
        }
        ThJSONObject object = getJsonObject(remoteConfigKey, null);
        if (object == null) {
            return defaultValue;
        }
        return mValueParser.getKeyTextValuePairList(object, defaultValue);
    }

    @Override
    public float getPercentage(RemoteConfigKey remoteConfigKey, float defaultValue) {
        if (!isReady()) {
            gDebug.w("getPercentage. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getPercentage(rawString, defaultValue);
    }

    @Override
    public String getString(RemoteConfigKey remoteConfigKey, String defaultValue) {
        if (!isReady()) {
            gDebug.w("getString. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }
        return mValueParser.getString(rawString, defaultValue);
    }

    /**
     * An A/B value wins whenever it is non-null, even an empty string, which callers then treat as
     * missing and answer with their default.
     */
    private String getRawString(RemoteConfigKey remoteConfigKey) {
        String rawString = null;
        if (mABTestManager != null && mABTestManager.isABTestEnabled()) {
            rawString = mABTestManager.getString(remoteConfigKey);
        }

        if (rawString != null) {
            return rawString;
        }

        String conditionKey = mConditionProcessor.findConditionKey(remoteConfigKey);
        // A condition key that yields an empty string falls through to the plain key lookup below.
        if (!TextUtils.isEmpty(conditionKey)) {
            rawString = mConditionProcessor.getString(conditionKey);
        }
        if (TextUtils.isEmpty(rawString)) {
            // false makes the finder test candidate keys as strings; a null result means no
            // candidate exists and the caller gets its default.
            String key = mKeyFinder.findProperKeyStr(remoteConfigKey, false);
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            rawString = mFetcher.getString(key);
        }
        return rawString;
    }

    @Override
    public long getLong(RemoteConfigKey remoteConfigKey, long defaultValue) {
        if (!isReady()) {
            gDebug.w("getLong. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            // With no string value the lookup is retried as a long key, and the fetcher's long is
            // returned as is. Example: a key found holding 30 returns 30 even with defaultValue
            // 10; the default is used only when no key is found.
            String key = mKeyFinder.findProperKeyStr(remoteConfigKey, true);
            if (!TextUtils.isEmpty(key)) {
                return mFetcher.getLong(key);
            }
            return defaultValue;
        }
        return mValueParser.getLong(rawString, defaultValue);
    }

    @Override
    public double getDouble(RemoteConfigKey remoteConfigKey, double defaultValue) {
        if (!isReady()) {
            gDebug.w("getLong. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey + ", defaultValue:" + defaultValue);
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            // Same fallback as getLong, but the found key is read as a double.
            String key = mKeyFinder.findProperKeyStr(remoteConfigKey, true);
            if (!TextUtils.isEmpty(key)) {
                return mFetcher.getDouble(key);
            }
            return defaultValue;
        }
        return mValueParser.getDouble(rawString, defaultValue);
    }

    @Override
    public ThJSONObject getJsonObject(RemoteConfigKey remoteConfigKey, ThJSONObject defaultValue) {
        if (!isReady()) {
            gDebug.w("getRawJSONObject. RemoteConfigController is not ready, return default");
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            return defaultValue;
        }

        // The cache is checked only after the raw string is resolved, so a key whose value has
        // become empty returns the default instead of a cached object.
        String cacheKey = remoteConfigKey.toString();
        if (mJsonObjectCache.containsKey(cacheKey)) {
            return mJsonObjectCache.get(cacheKey);
        }

        JSONObject value;
        try {
            // Text that is not valid JSON is tried again URL-decoded, e.g. %7B%22a%22%3A1%7D
            // decodes to {"a":1}.
            value = new JSONObject(rawString);
        } catch (JSONException e) {
            try {
                value = new JSONObject(URLDecoder.decode(rawString, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException e1) {
                // 这里降级到日志
                gDebug.e(e);
                // When both parses fail nothing is cached, so the next call parses again.
                return defaultValue;
            }
        }

        // The wrapper receives the shared reader, so nested reads use the same parser and
        // condition placeholders.
        ThJSONObject thJsonObject = new ThJSONObject(value, mJsonReader);
        mJsonObjectCache.put(cacheKey, thJsonObject);
        return thJsonObject;
    }

    @Override
    public ThJSONArray getJsonArray(RemoteConfigKey remoteConfigKey, ThJSONArray defaultValue) {
        if (!isReady()) {
            gDebug.w("getJsonArray. RemoteConfigController is not ready, return default");
            return defaultValue;
        }
        String rawString = getRawString(remoteConfigKey);
        if (TextUtils.isEmpty(rawString)) {
            gDebug.w("getJsonArray. json array str is null");
            return defaultValue;
        }

        // Same caching and URL-decode fallback as getJsonObject, keyed the same way but in a
        // separate map.
        String cacheKey = remoteConfigKey.toString();
        if (mJsonArrayCache.containsKey(cacheKey)) {
            gDebug.d("getJsonArray. get from cache");
            return mJsonArrayCache.get(cacheKey);
        }

        JSONArray value;
        try {
            value = new JSONArray(rawString);
        } catch (JSONException e) {
            try {
                value = new JSONArray(URLDecoder.decode(rawString, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException e1) {
                // 这里降级到日志
                gDebug.e(e);
                return defaultValue;
            }
        }

        ThJSONArray thJsonArray = new ThJSONArray(value, mJsonReader);
        mJsonArrayCache.put(cacheKey, thJsonArray);

        return thJsonArray;
    }

    @Override
    public String[] getStringArray(RemoteConfigKey remoteConfigKey, String[] defaultValue) {
        if (!isReady()) {
            gDebug.w("getStringArray. RemoteConfigController is not ready, return default. Key: " + remoteConfigKey);
            return defaultValue;
        }
        ThJSONArray jsonArray = getJsonArray(remoteConfigKey, null);
        if (jsonArray == null) {
            return defaultValue;
        }
        // Relies on getJsonArray, so the array is cached and a raw string that is not a JSON array
        // yields the default.
        return mValueParser.getStringArray(jsonArray.getRawJsonArray(), defaultValue);
    }

    @Override
    public boolean getBoolean(String sKey) {
        if (!isReady()) {
            gDebug.w("getBoolean. RemoteConfigController is not ready, return default");
            return false;
        }
        // Reads the fetcher directly by the raw key, with no A/B, condition or key finder step.
        return mFetcher.getBoolean(sKey);
    }

    @Override
    public boolean isReady() {
        return mIsInitialized;
    }

    @Override
    public void refresh() {
        if (!isReady()) {
            gDebug.e("Not ready. Skip refreshFromServer");
            return;
        }
        // Only asks the fetcher to reload; the JSON caches here keep their entries until
        // cleanCache.
        mFetcher.refreshFromServer();
    }

    @Override
    public String getVersion() {
        if (!isReady()) {
            gDebug.w("getVersionId. RemoteConfigController is not ready, return default");
            return null;
        }
        return mFetcher.getVersion();
    }

    @Override
    public boolean isInTestMode(Context context) {
        return AppRemoteConfigHost.isTestEnabled(context);
    }

    @Override
    public void setTestMode(Context context, boolean enabled) {
        AppRemoteConfigHost.setTestEnabled(context, enabled);
    }

    @Override
    public boolean isInForceRefreshMode(Context context) {
        return AppRemoteConfigHost.isForceRefreshEnabled(context);
    }

    @Override
    public void setForceRefreshMode(Context context, boolean enabled) {
        AppRemoteConfigHost.setForceRefreshEnabled(context, enabled);
    }

    public String getInstallSource(Context context) {
        return AppRemoteConfigHost.getInstallSource(context);
    }

    public void setInstallSource(Context context, String installSource) {
        AppRemoteConfigHost.setInstallSource(context, installSource);
    }

    /**
     * Same rule as the condition processor callback: a long value of 0 counts as a missing key.
     */
    private final RemoteConfigKeyFinder.RemoteConfigKeyParserCallback mKeyCallback = new RemoteConfigKeyFinder.RemoteConfigKeyParserCallback() {
        @Override
        public boolean doesKeyExist(String key, boolean isLong) {
            return isLong ? mFetcher.getLong(key) != 0 : mFetcher.doesStringKeyExist(key);
        }
    };

    @Override
    public String getRemoteConfigFetcherType() {
        return mFetcher.getRemoteConfigFetcherType();
    }

    @Override
    public void cleanCache() {
        if (mJsonObjectCache != null) {
            mJsonObjectCache.clear();
        }

        if (mJsonArrayCache != null) {
            mJsonArrayCache.clear();
        }

        // mFetcher is null before init, and mABTestManager until enableABTest, hence these checks.
        if (mFetcher != null) {
            mFetcher.clearCache();
        }

        if (mABTestManager != null) {
            mABTestManager.clearCache();
        }
    }

    @Override
    public String getRegion() {
        // Without params, as before init, the country of the current locale from CustomLocaleUtils
        // is used.
        return mParams == null ? CustomLocaleUtils.getLocale().getCountry() : mParams.region;
    }

    public ThJSONObject createThJSONObject(JSONObject jsonObject) {
        // Wraps a JSONObject from outside with this controller's reader, so its values resolve
        // like config-sourced objects.
        return new ThJSONObject(jsonObject, mJsonReader);
    }

    // Sends an event for each key listed in com_SendEventKeys; a dotted key names a value inside a JSON object
    public void sendEvents() {
        String[] sendEventKeys = getStringArray("com_SendEventKeys", null);
        String eventName, value;
        if (sendEventKeys == null || sendEventKeys.length <= 0) {
            gDebug.d("No Event for KeyValues to send");
            return;
        }
        for (String eventKey : sendEventKeys) {
            // Example: cfg.inner.flag splits into cfg, inner and flag; the object under cfg is
            // read, getInnerJsonValue walks inner down to flag, and the event is named
            // cfg.inner.flag-<value>.
            if (eventKey.contains(".")) {
                String[] keys = eventKey.split("\\.");

                // split drops trailing empty parts, so a key such as a. gives one part and is
                // skipped without an event.
                if (keys.length < 2) {
                    continue;
                }
                ThJSONObject jsonObject = getJsonObject(keys[0], null);
                if (jsonObject != null) {
                    value = getInnerJsonValue(jsonObject, keys, 1);
                } else {
                    // A missing value is sent as the text null; a null from getInnerJsonValue also
                    // becomes null when concatenated, so the event still fires.
                    value = "null";
                }
            } else {
                value = getString(eventKey, "null");
            }
            eventName = eventKey + "-" + value;
            EasyTracker.getInstance().sendEvent(eventName, null);
        }
    }


    /**
     * Descends one nested object per call from keys[int_keyIndex] and returns the string under the
     * last key; null when an intermediate object is missing or the index runs past the end.
     */
    private String getInnerJsonValue(ThJSONObject json, String[] keys, int int_keyIndex) {
        if (keys.length < 2) {
            return null;
        }
        if (int_keyIndex >= keys.length) {
            return null;
        }
        if (int_keyIndex == keys.length - 1) {
            //表示到了keys的最后了
            return json.getString(keys[int_keyIndex], null);
        }
        // Intermediate keys must name JSON objects; anything else gives null here and ends the
        // walk.
        ThJSONObject thJsonObject = json.getJSONObject(keys[int_keyIndex]);
        if (thJsonObject == null) {
            return null;
        }
        return getInnerJsonValue(thJsonObject, keys, int_keyIndex + 1);
    }
}
