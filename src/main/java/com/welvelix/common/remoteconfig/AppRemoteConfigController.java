/*
 * Wires a remote config provider into the process-wide controller. init copies the test and
 * force-refresh flags from AppRemoteConfigHost and the common params onto the provider, then
 * starts it. On ready, the controller is initialised with the provider's fetcher and a value
 * parser seeded with params.randomNumber, the app callback is notified, and the event whitelist or
 * blacklist is pushed to EasyTracker. On refresh, caches are cleared, events are sent and
 * placeholders are set before the app callback runs and the lists are reapplied.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.track.EasyTracker;

import java.util.HashSet;
import java.util.Set;

public class AppRemoteConfigController extends BaseRemoteConfigController {

    private static AppRemoteConfigController gInstance;
    private static final String KEY_EVENT_WHITELIST = "com_EventWhitelist";
    private static final String KEY_EVENT_BLACKLIST = "com_EventBlacklist";

    public static AppRemoteConfigController getInstance() {

        if (gInstance == null) {
            synchronized (AppRemoteConfigController.class) {
                if (gInstance == null) {
                    gInstance = new AppRemoteConfigController();
                }
            }
        }
        return gInstance;
    }

    public void init(Context context, AppRemoteConfigProvider provider, final RemoteConfigParams params, final AppRemoteConfigInitCallback initCallback) {

        provider.setTestMode(AppRemoteConfigHost.isTestEnabled(context));
        provider.setForceRefresh(AppRemoteConfigHost.isForceRefreshEnabled(context));

        provider.setCommonParams(params);

        provider.init(context, new RemoteConfigProviderInitCallback() {
            @Override
            public void onReady(RemoteConfigFetcher fetcher) {
                getInstance().init(fetcher, new RemoteConfigValueParser(params.randomNumber), params);

                initCallback.onReady();

                refreshBlacklistAndWhitelist();

            }

            @Override
            public void onRefresh() {
                // Refreshes that arrive before the controller is ready are dropped, not queued.
                if (getInstance().isReady()) {

                    getInstance().cleanCache();
                    getInstance().sendEvents();
                    getInstance().setPlaceHolders();

                    initCallback.onRefresh();

                    refreshBlacklistAndWhitelist();
                }
            }
        });
    }

    private void refreshBlacklistAndWhitelist(){

        // Runs on a new thread. A non-null whitelist takes priority and the blacklist is then not
        // read, so each call sets at most one list on EasyTracker; if both arrays are missing,
        // nothing changes.
        new Thread(() -> {

            ThJSONArray whitelist = AppRemoteConfigController.getInstance().getJsonArray(KEY_EVENT_WHITELIST, null);
            if (whitelist != null) {
                Set<String> whitelistSet = new HashSet<>();

                for (int i = 0, size = whitelist.length(); i < size; ++i) {
                    whitelistSet.add(whitelist.getString(i));
                }
                EasyTracker.getInstance().setEventWhitelist(whitelistSet);

            } else {
                ThJSONArray blacklist = AppRemoteConfigController.getInstance().getJsonArray(KEY_EVENT_BLACKLIST, null);
                if (blacklist != null) {
                    Set<String> blacklistSet = new HashSet<>();

                    for (int i = 0, size = blacklist.length(); i < size; ++i) {
                        blacklistSet.add(blacklist.getString(i));
                    }
                    EasyTracker.getInstance().setEventBlacklist(blacklistSet);
                }
            }
        }).start();

    }

}
