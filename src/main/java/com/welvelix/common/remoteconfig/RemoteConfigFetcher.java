package com.welvelix.common.remoteconfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Source of raw remote config values, handed to the controller when a provider is ready.
 */
public interface RemoteConfigFetcher {
    long getLong(String key);

    double getDouble(String key);

    String getString(String key);

    boolean getBoolean(String key);

    JSONObject getJsonObject(String key);

    JSONArray getJsonArray(String key);

    long getDefaultLong();

    String getDefaultString();

    boolean doesStringKeyExist(String key);

    Map<String, String> getPlaceHolders();

    Map<String, String> getConditionPlaceHolders();

    boolean isReady();

    void refreshFromServer();

    String getVersion();

    void clearCache();

    String getRemoteConfigFetcherType();
}
