/*
 * Adapts the static TrcHelper to the BaseRemoteConfigFetcher contract, forwarding every call. Each
 * getter passes a fixed default: 0 for numbers, null for strings and JSON, false for booleans. The
 * fetcher holds no state of its own, so any instance sees the same data.
 */
package com.welvelix.common.remoteconfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TRC Remote Config Fetcher
 */
public class TrcRemoteConfigFetcher extends BaseRemoteConfigFetcher {

    public TrcRemoteConfigFetcher() {

    }

    @Override
    public long getLong(String key) {
        return TrcHelper.getLong(key, 0L);
    }

    @Override
    public double getDouble(String key) {
        return TrcHelper.getDouble(key, 0d);
    }

    @Override
    public String getString(String key) {
        return TrcHelper.getString(key, DEFAULT_STRING);
    }

    @Override
    public boolean getBoolean(String key) {
        return TrcHelper.getBoolean(key, DEFAULT_BOOLEAN);
    }

    @Override
    public JSONObject getJsonObject(String key) {
            return TrcHelper.getJsonObject(key, null);
    }

    @Override
    public JSONArray getJsonArray(String key) {
            return TrcHelper.getJsonArray(key, null);
    }

    @Override
    public long getDefaultLong() {
        return DEFAULT_LONG;
    }


    @Override
    public String getDefaultString() {
        return DEFAULT_STRING;
    }

    @Override
    public boolean isReady() {
        return TrcHelper.isReady();
    }

    @Override
    public void refreshFromServer() {
        TrcHelper.refresh();
    }


    @Override
    public String getVersion() {
        // Decimal text of com_VersionId, which is "0" before the helper is ready or when the key
        // is absent.
        return String.valueOf(TrcHelper.getVersionId());
    }

    @Override
    public void clearCache() {
        // Resets only the helper's test-key set, not the cached config.
        TrcHelper.clearCache();
    }

    @Override
    public String getRemoteConfigFetcherType() {
        return "TRC";
    }

    /**
     * Kept equal to the 0L that getLong passes, so getDefaultLong matches what a missing key
     * returns.
     */
    private static final long DEFAULT_LONG = 0L;
    private static final String DEFAULT_STRING = null;
    private static final boolean DEFAULT_BOOLEAN = false;
}
