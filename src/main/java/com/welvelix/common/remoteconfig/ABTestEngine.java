package com.welvelix.common.remoteconfig;

/**
 * Gives the AB test value of a remote config key, or null when the key is not in a test.
 */
public interface ABTestEngine {
    /**
     * Returns null, not a default value, when the key is in no test.
     */
    String getValue(String key);
}
