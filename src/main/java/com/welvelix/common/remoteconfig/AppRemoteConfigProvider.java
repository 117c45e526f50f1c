package com.welvelix.common.remoteconfig;

import android.content.Context;

/**
 * A remote config source that {@link AppRemoteConfigController} can be initialized with.
 */
public interface AppRemoteConfigProvider {
    /**
     * Switches the provider into test mode when true.
     */
    void setTestMode(boolean enabled);

    /**
     * When true, the provider refreshes instead of relying on cached values.
     */
    void setForceRefresh(boolean forceRefresh);

    void setCommonParams(RemoteConfigParams params);

    void init(Context context, RemoteConfigProviderInitCallback callback);
}
