/*
 * Pairs a raw org.json JSONObject with a ThJSONObjectReader, so callers can read values by key
 * without passing the object around. Every getter hands the held object and its key, or array of
 * keys, to the reader and returns the reader's answer unchanged. Key resolution, defaults and
 * value parsing therefore all live in the reader. Nested objects and arrays come back from the
 * reader already wrapped with that same reader, so the same lookup rules apply at every depth.
 */
package com.welvelix.common.remoteconfig;

import android.util.Pair;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ThJSONObject {
    /**
     * The wrapped object is stored by reference and not copied, so it is shared with whoever built
     * this wrapper. keys() and toString() read it directly, and the getters read it through the
     * reader.
     */
    private JSONObject mJsonObject;
    /**
     * Resolves keys and converts values for every getter here; nested results are wrapped with
     * this same instance.
     */
    private ThJSONObjectReader mReader;

    public ThJSONObject(JSONObject jsonObject, ThJSONObjectReader reader) {
        mJsonObject = jsonObject;
        mReader = reader;
    }

    /**
     * Copies both references, so the copy and the source read the same JSONObject through one
     * shared reader. A change made to the raw object obtained from either one is seen by both.
     */
    public ThJSONObject(ThJSONObject clone) {
        mJsonObject = clone.mJsonObject;
        mReader = clone.mReader;
    }

    public JSONObject getRawJSONObject() {
        return mJsonObject;
    }

    /**
     * Returns the literal key strings stored in the object. None of the reader's resolution is
     * applied, so they can differ from the names the getters accept.
     */
    public Iterator<String> keys() {
        return mJsonObject.keys();
    }

    /**
     * The reader answers this with a plain has on the exact key, without the condition and locale
     * resolution that get applies.
     */
    public boolean has(String key) {
        return mReader.has(mJsonObject, key);
    }

    /**
     * Returns the raw resolved value, or null when no key resolves; the typed getters below build
     * on the same lookup.
     */
    public Object get(String key) {
        return mReader.get(mJsonObject, key);
    }

    public String getString(String key, String vDefault) {
        return mReader.getString(mJsonObject, key, vDefault);
    }

    public boolean getBoolean(String key, boolean vDefault) {
        return mReader.getBoolean(mJsonObject, key, vDefault);
    }

    public double getDouble(String key, double vDefault) {
        return mReader.getDouble(mJsonObject, key, vDefault);
    }

    public long getLong(String key, long vDefault) {
        return mReader.getLong(mJsonObject, key, vDefault);
    }

    public int getInt(String key, int vDefault) {
        return mReader.getInt(mJsonObject, key, vDefault);
    }

    /**
     * Returns null, not an empty wrapper, when the resolved value is missing or is not an array,
     * so callers must null-check.
     */
    public ThJSONArray getJSONArray(String key) {
        return mReader.getJSONArray(mJsonObject, key);
    }

    public ThJSONObject getJSONObject(String key) {
        return mReader.getJSONObject(mJsonObject, key);
    }

    public boolean getBooleanWithYesOrNo(String key, boolean vDefault) {
        return mReader.getBooleanWithYesOrNo(mJsonObject, key, vDefault);
    }

    public long getTimePeriod(String key, long vDefault) {
        return mReader.getTimePeriod(mJsonObject, key, vDefault);
    }

    public long getDate(String key, long vDefault) {
        return mReader.getDate(mJsonObject, key, vDefault);
    }

    public Pair<Integer, Integer> getRange(String key, Pair<Integer, Integer> vDefault) {
        return mReader.getRange(mJsonObject, key, vDefault);
    }

    public List<Pair<String, Long>> getKeyTimeValuePairList(String key, List<Pair<String, Long>> vDefault) {
        return mReader.getKeyTimeValuePairList(mJsonObject, key, vDefault);
    }

    public Pair<String, Long> getKeyTimeValuePair(String key, Pair<String, Long> vDefault) {
        return mReader.getKeyTimeValuePair(mJsonObject, key, vDefault);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(String key, List<Pair<String, String>> vDefault) {
        return mReader.getKeyTextValuePairList(mJsonObject, key, vDefault);
    }

    public float getPercentage(String key, float vDefault) {
        return mReader.getPercentage(mJsonObject, key, vDefault);
    }

    public String[] getStringArray(String key, String[] vDefault) {
        return mReader.getStringArray(mJsonObject, key, vDefault);
    }

    /**
     * The array overloads pass the whole key array to a single lookup in the reader. The
     * single-key forms are that same lookup with a one-element array.
     */
    public Object get(String[] keys) {
        return mReader.get(mJsonObject, keys);
    }

    public String getString(String[] keys, String vDefault) {
        return mReader.getString(mJsonObject, keys, vDefault);
    }

    public boolean getBoolean(String[] keys, boolean vDefault) {
        return mReader.getBoolean(mJsonObject, keys, vDefault);
    }

    public double getDouble(String[] keys, double vDefault) {
        return mReader.getDouble(mJsonObject, keys, vDefault);
    }

    public long getLong(String[] keys, long vDefault) {
        return mReader.getLong(mJsonObject, keys, vDefault);
    }

    public int getInt(String[] keys, int vDefault) {
        return mReader.getInt(mJsonObject, keys, vDefault);
    }

    public ThJSONArray getJSONArray(String[] keys) {
        return mReader.getJSONArray(mJsonObject, keys);
    }

    public ThJSONObject getJSONObject(String[] keys) {
        return mReader.getJSONObject(mJsonObject, keys);
    }

    public boolean getBooleanWithYesOrNo(String[] keys, boolean vDefault) {
        return mReader.getBooleanWithYesOrNo(mJsonObject, keys, vDefault);
    }

    public long getTimePeriod(String[] keys, long vDefault) {
        return mReader.getTimePeriod(mJsonObject, keys, vDefault);
    }

    public long getDate(String[] keys, long vDefault) {
        return mReader.getDate(mJsonObject, keys, vDefault);
    }

    public Pair<Integer, Integer> getRange(String[] keys, Pair<Integer, Integer> vDefault) {
        return mReader.getRange(mJsonObject, keys, vDefault);
    }

    public List<Pair<String, Long>> getKeyTimeValuePairList(String[] keys, List<Pair<String, Long>> vDefault) {
        return mReader.getKeyTimeValuePairList(mJsonObject, keys, vDefault);
    }

    public Pair<String, Long> getKeyTimeValuePair(String[] keys, Pair<String, Long> vDefault) {
        return mReader.getKeyTimeValuePair(mJsonObject, keys, vDefault);
    }

    public List<Pair<String, String>> getKeyTextValuePairList(String[] keys, List<Pair<String, String>> vDefault) {
        return mReader.getKeyTextValuePairList(mJsonObject, keys, vDefault);
    }

    public float getPercentage(String[] keys, float vDefault) {
        return mReader.getPercentage(mJsonObject, keys, vDefault);
    }

    public String[] getStringArray(String[] keys, String[] vDefault) {
        return mReader.getStringArray(mJsonObject, keys, vDefault);
    }

    /**
     * Delegates to the raw object, so the text shows the stored keys and values, not the resolved
     * ones.
     */
    @Override
    public String toString() {
        return mJsonObject.toString();
    }
}
