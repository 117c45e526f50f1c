package com.welvelix.common.remoteconfig;

/**
 * Callback for when a RemoteConfigProvider initialized.
 */
interface RemoteConfigProviderInitCallback {
    /**
     * When a RemoteConfigProvider initialized.
     *
     * @param fetcher RemoteConfigFetcher to get configs from.
     */
    void onReady(RemoteConfigFetcher fetcher);

    /**
     * When the RemoteConfigProvider is refreshed.
     */
    void onRefresh();
}
