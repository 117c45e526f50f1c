/*
 * Resolves a requested key against a JSONObject and converts the value it finds to the type the
 * caller asks for, falling back to a supplied default. Every typed getter goes through
 * get(JSONObject, String[]). That method first asks the condition processor for a
 * condition-specific key; when that yields nothing, it looks the key up either plainly or with the
 * device language and the configured region. ThJSONConvert converts plain scalar types, while
 * RemoteConfigValueParser handles string-encoded formats such as yes/no flags, time periods,
 * dates, percentages and ranges. Nested arrays and objects are wrapped with this same reader, so
 * its language, region, placeholders and conditions apply at every depth.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装 JSON，提供自动翻译增加条件的能力
 */
public class ThJSONObjectReader {

    private final ThLog gDebug = ThLog.createCommonLogger("ThJSONObjectReader");

    /**
     * When this field is true in the object being read, lookups use the language and region path
     * even if the app-wide controller has disabled it. If the field is absent, it counts as false.
     */
    private static final String KEY_LANGUAGE_REGION_POSTFIX_ENABLED = "LanguageRegionPostfixEnabled";

    private RemoteConfigValueParser mParser;
    private RemoteConfigParams mParams;

    /**
     * Device language, lower-cased once in the constructor, so a locale change made afterwards
     * does not affect lookups through this reader.
     */
    private String mLanguage;

    /**
     * Shared by every get call. It holds the placeholders set through setPlaceHolders and the
     * callback that get installs before each condition lookup.
     */
    private RemoteConfigConditionProcessor mConditionProcessor;

    /**
     * Placeholders go to the condition processor, so they affect only the condition step of get.
     * They stay in effect for later lookups on every object this reader reads, including nested
     * ones.
     */
    public void setPlaceHolders(Map<String, String> placeHolders) {
        mConditionProcessor.setPlaceHolders(placeHolders);
    }

    /**
     * The locale is read only once, here. The parser and params are kept for the reader's lifetime
     * and reach every nested ThJSONArray and ThJSONObject, because this reader is passed along
     * with them.
     */
    public ThJSONObjectReader(RemoteConfigValueParser parser, RemoteConfigParams params) {
        mParams = params;
        mParser = parser;
        Locale locale = CustomLocaleUtils.getLocale();
        mLanguage = locale.getLanguage().toLowerCase();
        mConditionProcessor = new RemoteConfigConditionProcessor(mParams);
    }

    /**
     * Builds a default parser from the params' random number, then delegates to the main
     * constructor.
     */
    public ThJSONObjectReader(RemoteConfigParams params) {
        this(new RemoteConfigValueParser(params.randomNumber, ""), params);
    }

    public RemoteConfigValueParser getParser() {
        return mParser;
    }

    /**
     * Checks the exact key only, skipping the condition and locale resolution that get applies.
     */
    public boolean has(JSONObject jsonObject, String key) {
        return jsonObject.has(key);
    }

    /**
     * Single-key form of the lookup; every single-key getter in this class goes through it.
     */
    public Object get(final JSONObject jsonObject, String key) {
        return get(jsonObject, new String[]{key});
    }

    public Object get(final JSONObject jsonObject, String[] keys) {
        // A null object yields null instead of an exception, and the typed getters turn that null
        // into their defaults.
        if (jsonObject == null) {
            return null;
        }

        Object v = null;
        // The condition step runs only when the processor reports conditions enabled. Its callback
        // is replaced on each call so the processor checks the object being read now, which is why
        // the callback must be set before findConditionKey.
        if (mConditionProcessor.isConditionEnabled()) {
            mConditionProcessor.setCallback(new RemoteConfigConditionProcessor.RemoteConfigConditionProcessorCallback() {
                @Override
                public boolean doesKeyExist(String key, boolean isLong) {
                    return jsonObject.has(key);
                }

                @Override
                public JSONArray getJsonArray(String key) {
                    return jsonObject.optJSONArray(key);
                }
            });

            RemoteConfigKey conditionKey
                    = new RemoteConfigKey(null, keys, null);
            String foundKey = mConditionProcessor.findConditionKey(conditionKey);
            if (!TextUtils.isEmpty(foundKey)) {
                // The value is taken from the processor rather than read from jsonObject directly.
                // A null result here falls through to the key lookup below.
                v = mConditionProcessor.get(foundKey);
            }
        }

        // Reached when conditions are disabled, when no condition key was found, or when the
        // processor returned null.
        if (v == null) {
            boolean languageRegionPostfixDisabled = AppRemoteConfigController.getInstance().isLanguageRegionPostfixDisabled();
            // A plain lookup happens only when the controller disables the language and region
            // postfix and this object does not opt back in. For example, disabled with
            // LanguageRegionPostfixEnabled absent takes this branch; disabled with that field set
            // to true, or not disabled at all, takes the locale branch.
            if (languageRegionPostfixDisabled && !jsonObject.optBoolean(KEY_LANGUAGE_REGION_POSTFIX_ENABLED)) {
                RemoteConfigKey key = new RemoteConfigKey(null, keys);
                String foundKey = RemoteConfigKeyFinder.findProperKeyStr(key, new RemoteConfigKeyFinder.RemoteConfigKeyParserCallback() {
                    @Override
                    public boolean doesKeyExist(String key, boolean isLong) {
                        return jsonObject.has(key);
                    }
                }, false, false);
                if (!TextUtils.isEmpty(foundKey)) {
                    // opt returns the stored value, which is JSONObject.NULL rather than Java null
                    // for an explicit JSON null.
                    v = jsonObject.opt(foundKey);
                }
            } else {
                // Same search, but the key also carries the lower-cased device language from
                // construction and the region from params, so the finder can take both into
                // account when choosing the key.
                LocaleRemoteConfigKey localeKey = new LocaleRemoteConfigKey(null, keys, mLanguage, mParams.region);
                String foundKey = RemoteConfigKeyFinder.findProperKeyStr(localeKey, new RemoteConfigKeyFinder.RemoteConfigKeyParserCallback() {
                    @Override
                    public boolean doesKeyExist(String key, boolean isLong) {
                        return jsonObject.has(key);
                    }
                }, false, false);
                if (!TextUtils.isEmpty(foundKey)) {
                    v = jsonObject.opt(foundKey);
                }
            }
        }
        return v;
    }

    /**
     * The default is returned only when lookup or conversion gives null; a found value is
     * converted by ThJSONConvert.
     */
    public String getString(final JSONObject jsonObject, String key, String vDefault) {
        String json = ThJSONConvert.toString(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public boolean getBoolean(final JSONObject jsonObject, String key, boolean vDefault) {
        Boolean json = ThJSONConvert.toBoolean(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public double getDouble(final JSONObject jsonObject, String key, double vDefault) {
        Double json = ThJSONConvert.toDouble(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public long getLong(final JSONObject jsonObject, String key, long vDefault) {
        Long json = ThJSONConvert.toLong(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public int getInt(final JSONObject jsonObject, String key, int vDefault) {
        Integer json = ThJSONConvert.toInteger(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public JSONArray getRawJSONArray(final JSONObject jsonObject, String key) {
        Object v = get(jsonObject, key);
        // A present value of any other type also gives null, so a caller cannot tell a wrong type
        // from a missing key.
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return null;
    }

    public JSONObject getRawJSONObject(final JSONObject jsonObject, String key) {
        Object v = get(jsonObject, key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        return null;
    }

    public ThJSONArray getJSONArray(final JSONObject jsonObject, String key) {
        JSONArray json = getRawJSONArray(jsonObject, key);
        // Wraps with this reader so reads inside the nested array keep this reader's language,
        // region, placeholders and conditions.
        return json == null ? null : new ThJSONArray(json, this);
    }

    public ThJSONObject getJSONObject(final JSONObject jsonObject, String key) {
        JSONObject json = getRawJSONObject(jsonObject, key);
        return json == null ? null : new ThJSONObject(json, this);
    }

    public boolean getBooleanWithYesOrNo(final JSONObject jsonObject, String key, boolean vDefault) {
        // A missing key reaches the parser as null together with vDefault, and the parser decides
        // what to return. The other string-format getters below work the same way.
        String json = getString(jsonObject, key, null);
        return mParser.getBooleanWithYesOrNo(json, vDefault);
    }

    public long getTimePeriod(final JSONObject jsonObject, String key, long vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getTimePeriod(json, vDefault);
    }

    public long getDate(final JSONObject jsonObject, String key, long vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getDate(json, vDefault);
    }

    public float getPercentage(final JSONObject jsonObject, String key, float vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getPercentage(json, vDefault);
    }

    public String[] getStringArray(final JSONObject jsonObject, String key, String[] vDefault) {
        // A missing or non-array value returns vDefault here without calling the parser.
        JSONArray json = getRawJSONArray(jsonObject, key);
        if (json != null) {
            return mParser.getStringArray(json, vDefault);
        } else {
            return vDefault;
        }
    }

    public Pair<Integer, Integer> getRange(final JSONObject jsonObject, String key, Pair<Integer, Integer> vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getRange(json, vDefault);
    }

    public List<Pair<String, Long>> getKeyTimeValuePairList(final JSONObject jsonObject, String key, List<Pair<String, Long>> vDefault) {
        // The wrapper is null when the key is missing or its value is not an object, and it goes
        // to the parser as is, along with the default.
        ThJSONObject json = getJSONObject(jsonObject, key);
        return mParser.getKeyTimeValuePairList(json, vDefault);
    }

    public Pair<String, Long> getKeyTimeValuePair(final JSONObject jsonObject, String key, Pair<String, Long> vDefault) {
        ThJSONObject json = getJSONObject(jsonObject, key);
        return mParser.getKeyTimeValuePair(json, vDefault);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(final JSONObject jsonObject, String key, List<Pair<String, String>> vDefault) {
        ThJSONObject json = getJSONObject(jsonObject, key);
        return mParser.getKeyTextValuePairList(json, vDefault);
    }

    /**
     * The array overloads repeat the single-key ones but pass the whole key array to one lookup.
     */
    public String getString(final JSONObject jsonObject, String[] key, String vDefault) {
        String json = ThJSONConvert.toString(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public boolean getBoolean(final JSONObject jsonObject, String[] key, boolean vDefault) {
        Boolean json = ThJSONConvert.toBoolean(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public double getDouble(final JSONObject jsonObject, String[] key, double vDefault) {
        Double json = ThJSONConvert.toDouble(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public long getLong(final JSONObject jsonObject, String[] key, long vDefault) {
        Long json = ThJSONConvert.toLong(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public int getInt(final JSONObject jsonObject, String[] key, int vDefault) {
        Integer json = ThJSONConvert.toInteger(get(jsonObject, key));
        return json != null ? json : vDefault;
    }

    public ThJSONArray getJSONArray(final JSONObject jsonObject, String[] key) {
        JSONArray json = getRawJSONArray(jsonObject, key);
        return json == null ? null : new ThJSONArray(json, this);
    }

    public ThJSONObject getJSONObject(final JSONObject jsonObject, String[] key) {
        JSONObject json = getRawJSONObject(jsonObject, key);
        return json == null ? null : new ThJSONObject(json, this);
    }

    public JSONArray getRawJSONArray(final JSONObject jsonObject, String[] key) {
        Object v = get(jsonObject, key);
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return null;
    }

    public JSONObject getRawJSONObject(final JSONObject jsonObject, String[] key) {
        Object v = get(jsonObject, key);
        if (v instanceof JSONObject) {
            return (JSONObject) v;
        }
        return null;
    }

    public boolean getBooleanWithYesOrNo(final JSONObject jsonObject, String[] key, boolean vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getBooleanWithYesOrNo(json, vDefault);
    }

    public long getTimePeriod(final JSONObject jsonObject, String[] key, long vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getTimePeriod(json, vDefault);
    }

    public long getDate(final JSONObject jsonObject, String[] key, long vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getDate(json, vDefault);
    }

    public float getPercentage(final JSONObject jsonObject, String[] key, float vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getPercentage(json, vDefault);
    }

    public String[] getStringArray(final JSONObject jsonObject, String[] key, String[] vDefault) {
        JSONArray json = getRawJSONArray(jsonObject, key);
        if (json != null) {
            return mParser.getStringArray(json, vDefault);
        } else {
            return vDefault;
        }
    }

    public Pair<Integer, Integer> getRange(final JSONObject jsonObject, String[] key, Pair<Integer, Integer> vDefault) {
        String json = getString(jsonObject, key, null);
        return mParser.getRange(json, vDefault);
    }

    public List<Pair<String, Long>> getKeyTimeValuePairList(final JSONObject jsonObject, String[] key, List<Pair<String, Long>> vDefault) {
        ThJSONObject json = getJSONObject(jsonObject, key);
        return mParser.getKeyTimeValuePairList(json, vDefault);
    }

    public Pair<String, Long> getKeyTimeValuePair(final JSONObject jsonObject, String[] key, Pair<String, Long> vDefault) {
        ThJSONObject json = getJSONObject(jsonObject, key);
        return mParser.getKeyTimeValuePair(json, vDefault);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(final JSONObject jsonObject, String[] key, List<Pair<String, String>> vDefault) {
        ThJSONObject json = getJSONObject(jsonObject, key);
        return mParser.getKeyTextValuePairList(json, vDefault);
    }
}
