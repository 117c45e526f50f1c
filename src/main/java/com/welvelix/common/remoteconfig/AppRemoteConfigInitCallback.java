package com.welvelix.common.remoteconfig;

/**
 * Callback of {@link AppRemoteConfigController#init}.
 */
public interface AppRemoteConfigInitCallback {
    /**
     * The controller is ready, values can be read.
     */
    void onReady();

    /**
     * The values are refreshed from the server.
     */
    void onRefresh();
}
