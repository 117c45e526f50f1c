/*
 * Sends events and user properties to the ByteDance AppLog SDK, which init sets up from the app id
 * and channel with A/B, auto start and auto tracking enabled. Event parameters are copied into a
 * Bundle, and user properties are passed to AppLog as header info. Activity resume and pause are
 * forwarded to AppLog before the base hooks.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.welvelix.common.ThLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OceanEngineChinaTrackHandler extends BaseTrackHandler {

    private static final ThLog gDebug = ThLog.createCommonLogger("OceanEngineChinaTrackHandler");
    private String mAppId;
    private String mChannel;

    public OceanEngineChinaTrackHandler(Context context, String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }

    @Override
    public void init(Application application) {
        final InitConfig config = new InitConfig(mAppId, mChannel);
        config.setUriConfig(0);
        config.setAbEnable(true);
        config.setAutoStart(true);
        config.setEnablePlay(true);
        config.setAutoTrackEnabled(true);
        AppLog.init(application, config);

        // Routes AppLog log messages into ThLog: messages with a throwable go to error level, the
        // rest to debug level.
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                if (throwable != null) {
                    gDebug.e(msg, throwable);
                } else {
                    gDebug.d(msg);
                }
            }
        });
        gDebug.d("AppLog inited. AppId: " + mAppId + ", Channel: " + mChannel);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> parameterValues) {
        // A null or empty parameter map uses the single-argument overload with no Bundle.
        if (parameterValues == null || parameterValues.size() == 0) {
            AppLog.onEventV3(eventName);
        } else {
            Bundle eventParams = new Bundle();
            Set<Map.Entry<String, String>> entrySet = parameterValues.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                // Every value is stored as a string.
                eventParams.putString(entry.getKey(), entry.getValue());
            }
            AppLog.onEventV3(eventName, eventParams);
        }
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
        // Only the pairs from this call go into the header map; for a duplicate key the later pair
        // wins. properties must not be null, because it is iterated directly.
        HashMap<String, Object> header = new HashMap<>();
        for (Pair<String, String> pair : properties) {
            header.put(pair.first, pair.second);
        }
        AppLog.setHeaderInfo(header);
    }

    @Override
    public void activityResume(Activity activity) {
        // AppLog is notified before the base hook runs; pause below keeps the same order.
        AppLog.onResume(activity);
        super.activityResume(activity);
    }

    @Override
    public void activityPause(Activity activity) {
        AppLog.onPause(activity);
        super.activityPause(activity);
    }
}
