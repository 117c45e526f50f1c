/*
 * Wraps a JSONArray and reads its items through the shared reader's parser, so the string-based
 * getters apply placeholder, range and weight rules to each item. Nested arrays and objects are
 * wrapped with the same reader, which keeps one parser for the whole tree. Reads use the opt
 * methods, so a missing or mistyped index gives null, an empty string or zero rather than an
 * exception.
 */
package com.welvelix.common.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThJSONArray {
    private JSONArray mJsonArray;
    private ThJSONObjectReader mJsonObjectReader;

    public ThJSONArray(JSONArray jsonArray, ThJSONObjectReader jsonObjectReader) {
        mJsonArray = jsonArray;
        mJsonObjectReader = jsonObjectReader;
    }

    public JSONArray getRawJsonArray() {
        return mJsonArray;
    }

    //------Start: getXXX------
    public int length() {
        return mJsonArray.length();
    }

    public Object get(int index) {
        return mJsonArray.opt(index);
    }

    public String getString(int index) {
        // optString gives "" for a missing index, which comes back as the "" default.
        String rawStr = mJsonArray.optString(index);
        return mJsonObjectReader.getParser().getString(rawStr, "");
    }

    /**
     * Read directly, without the parser, so range or weight text here gives 0.
     */
    public long getLong(int index) {
        return mJsonArray.optLong(index);
    }

    public int getInt(int index) {
        return mJsonArray.optInt(index);
    }

    public boolean getBooleanWithYesOrNo(int index, boolean defaultValue) {
        // The item is first resolved by getString, then parsed again; an unresolved choice comes
        // back null and gives the default.
        String rawStr = getString(index);
        return mJsonObjectReader.getParser().getBooleanWithYesOrNo(rawStr, defaultValue);
    }

    public long getTimePeriod(int index, long defaultValue) {
        String rawStr = getString(index);
        return mJsonObjectReader.getParser().getTimePeriod(rawStr, defaultValue);
    }

    public long getDate(int index, long defaultValue) {
        String rawStr = getString(index);
        return mJsonObjectReader.getParser().getDate(rawStr, defaultValue);
    }

    public float getPercentage(int index, float defaultValue) {
        String rawStr = getString(index);
        return mJsonObjectReader.getParser().getPercentage(rawStr, defaultValue);
    }

    public String[] getStringArray(int index, String[] defaultValue) {
        ThJSONArray jsonArray = getJSONArray(index);
        // An item that is not an array passes null, which gives the default.
        return mJsonObjectReader.getParser().getStringArray(jsonArray == null ? null : jsonArray.getRawJsonArray(), defaultValue);
    }

    //------Start: getJSONXXX------
    public ThJSONObject getJSONObject(int index) {
        // Returns null when the item is not an object.
        JSONObject jsonObject = mJsonArray.optJSONObject(index);
        if (jsonObject == null) {
            return null;
        }

        return new ThJSONObject(jsonObject, mJsonObjectReader);
    }

    public ThJSONArray getJSONArray(int index) {
        JSONArray jsonArray = mJsonArray.optJSONArray(index);
        if (jsonArray == null) {
            return null;
        }

        return new ThJSONArray(jsonArray, mJsonObjectReader);
    }

    //------Start: others------
    @Override
    public String toString() {
        return mJsonArray.toString();
    }
}
