/*
 * Connects the app's generic remote-config setup to TrcHelper. It gives TrcHelper an
 * InitParamsCallback built from its own Params plus the common RemoteConfigParams. Each TrcHelper
 * onReady becomes a new TrcRemoteConfigFetcher handed to the caller, and onRefresh is forwarded as
 * is. setCommonParams must come before init, because a fetch started by init reads the region and
 * random number from mCommonParams. The test and force-refresh flags live statically in TrcHelper,
 * so they apply to every provider.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;

/**
 * TRC
 */
public class TrcRemoteConfigProvider implements AppRemoteConfigProvider {
    private static final ThLog gDebug = ThLog.createCommonLogger("TrcRemoveConfigProvider");
    private Params mTrcParams;

    private RemoteConfigParams mCommonParams;


    public TrcRemoteConfigProvider(Params trcParams) {
        this.mTrcParams = trcParams;
    }


    public void setCommonParams(RemoteConfigParams params) {
        this.mCommonParams = params;
    }

    public void setTestMode(boolean enabled) {
        TrcHelper.setTestMode(enabled);
    }

    @Override
    public void setForceRefresh(boolean forceRefresh) {
        TrcHelper.setForceRefresh(forceRefresh);
    }

    @Override
    public void init(Context context, final RemoteConfigProviderInitCallback callback) {
        TrcHelper.init(context,
                new ThinkRemoteConfigParamCallback(context),
                new TrcHelper.ThinkRemoteConfigCallback() {
                    @Override
                    public void onReady() {
                        gDebug.d("TRC onReady");
                        // A new fetcher each time is harmless because the fetcher only delegates
                        // to static state.
                        callback.onReady(new TrcRemoteConfigFetcher());
                    }

                    @Override
                    public void onRefresh() {
                        gDebug.d("TRC onRefresh");
                        callback.onRefresh();
                    }
                });
    }

    /**
     * A non-static inner class, so it reads the provider's fields on each call. A later
     * setCommonParams takes effect on the next request.
     */
    private class ThinkRemoteConfigParamCallback implements TrcHelper.InitParamsCallback {

        private Context mAppContext;


        ThinkRemoteConfigParamCallback(Context context) {
            // Only the application context is kept, so a passed Activity is not held.
            mAppContext = context.getApplicationContext();
        }


        @Override
        public String getRegion() {
            return mCommonParams.region;
        }

        @Override
        public int getUserRandomNumber() {
            return mCommonParams.randomNumber;
        }

        @Override
        public String getProductCode() {
            return mTrcParams.internalAppName;
        }

        @Override
        public int getAppVersionCode() {
            AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionCode(mAppContext, mAppContext.getPackageName());
            // Falls back to 0 when the version lookup returns null.
            return versionInfo != null ? versionInfo.versionCode : 0;
        }

        @Override
        public String getLanguage() {
            // Language code of the locale from CustomLocaleUtils, for example "en".
            return CustomLocaleUtils.getLocale().getLanguage();
        }

        @Override
        public String getInstallChannel() {
            return mTrcParams.firstOpenChannel;
        }

        @Override
        public int getDefaultConfigResId() {
            return mTrcParams.defaultConfigResId;
        }

        @Override
        public String getTrcId() {
            return mTrcParams.trcId;
        }
    }

    /**
     * A defaultConfigResId of 0 means no bundled default config is loaded.
     */
    public static class Params {
        public String trcId;
        public String internalAppName;
        public int defaultConfigResId;
        public String firstOpenChannel;

        public Params(String trcId, String internalAppName, int defaultConfigResId, String firstOpenChannel) {
            this.trcId = trcId;
            this.internalAppName = internalAppName;
            this.defaultConfigResId = defaultConfigResId;
            this.firstOpenChannel = firstOpenChannel;
        }
    }
}
