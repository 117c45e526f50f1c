/*
 * Shares helpers among remote-config fetchers: a string key counts as present when its value
 * differs from the default string, and the plain and condition placeholder maps are read from two
 * fixed JSON config keys.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRemoteConfigFetcher implements RemoteConfigFetcher {

    @Override
    public boolean doesStringKeyExist(String key) {
        // A key whose value equals the default string, including one set to that string on
        // purpose, is reported as missing.
        return !TextUtils.equals(getString(key), getDefaultString());
    }

    @Override
    public Map<String, String> getPlaceHolders() {
        return getPlaceHolders(KEY_PLACEHOLDERS);
    }

    @Override
    public Map<String, String> getConditionPlaceHolders() {
        return getPlaceHolders(KEY_CONDITION_PLACEHOLDERS);
    }

    /**
     * Copies each entry of the JSON object under placeholderName into a map using optString;
     * returns null when the object is missing or has no entries, so callers get either null or a
     * non-empty map.
     */
    private Map<String,String> getPlaceHolders(String placeholderName) {
        JSONObject placeHolders = getJsonObject(placeholderName);
        if (placeHolders == null) {
            return null;
        }

        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = placeHolders.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = placeHolders.optString(key);
            map.put(key, value);
        }

        if (map.size() <= 0) {
            return null;
        }

        return map;
    }

    private static final String KEY_PLACEHOLDERS = "com_Placeholders";
    private static final String KEY_CONDITION_PLACEHOLDERS = "com_ConditionPlaceholders";
}
