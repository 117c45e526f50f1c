package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.goodweather.R;

import java.nio.file.Paths;

import stubs.config.ConfigServer;

/** Remote config started again as MainApplication starts it, for tests that point the config stand-in elsewhere. */
public final class RemoteConfigTestSupport {
    private RemoteConfigTestSupport() {
    }

    /** Starts remote config with the app's provider and params; onRefresh runs when the controller reports a refresh. */
    public static void init(Context context, Runnable onRefresh) {
        // Same provider and params as the app's own start-up, so a restarted controller reads the
        // same defaults and cache keys.
        AppRemoteConfigController.getInstance().init(context,
                new TrcRemoteConfigProvider(new TrcRemoteConfigProvider.Params("goodweather", "GoodWeather", R.raw.trc_default_config, "gp")),
                new RemoteConfigParams("US", 10, "gp", "gp", 0),
                new AppRemoteConfigInitCallback() {
                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onRefresh() {
                        onRefresh.run();
                    }
                });
    }

    /** Later tests' app start-up applies what remote config holds: leave it empty, and the stand-in on its default folder. */
    public static void reset(Context context) {
        // Written before init so the restarted controller loads empty content instead of whatever
        // the last test fetched.
        TrcCache.setConfigContent(context, "{}");
        TrcCache.setLastRefreshTime(context, System.currentTimeMillis());
        init(context, () -> { });
        AppRemoteConfigController.getInstance().cleanCache();
        ConfigServer.useRoot(Paths.get("stubs", "servers", "config"));
    }
}
