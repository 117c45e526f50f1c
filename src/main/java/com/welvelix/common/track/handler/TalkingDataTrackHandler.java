/*
 * Reports events and page durations to TalkingData through TCAgent. init mirrors the debug log
 * setting into TCAgent and turns on uncaught exception reporting. Resume and pause bracket each
 * activity as a page named by its simple class name.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.tendcloud.tenddata.TCAgent;
import com.welvelix.common.ThLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalkingDataTrackHandler extends BaseTrackHandler {

    private String mAppId;
    private String mChannel;
    private Context mContext;

    public TalkingDataTrackHandler(Context context, String appId, String channel) {
        mContext = context;
        mAppId = appId;
        mChannel = channel;
    }

    @Override
    public void init(Application application) {
        // Copies ThLog's debug flag into TCAgent's static log switch before init runs.
        TCAgent.LOG_ON = ThLog.isDebugLogEnabled();
        TCAgent.init(application, mAppId, mChannel);
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> parameterValues) {
        if (parameterValues == null || parameterValues.size() == 0) {
            TCAgent.onEvent(mContext, eventName);
        } else {
            // Values are copied into a Map<String, Object> because that is the parameter type this
            // onEvent overload takes.
            Map<String, Object> map = new HashMap<>();
            for (String key : parameterValues.keySet()) {
                map.put(key, parameterValues.get(key));
            }

            // The event name is passed both as the event id and as the label argument.
            TCAgent.onEvent(mContext, eventName, eventName, map);
        }
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
    }

    @Override
    public void activityResume(Activity activity) {
        super.activityResume(activity);
        // Start and end use the same simple class name, so each page's start pairs with its end.
        TCAgent.onPageStart(activity, activity.getClass().getSimpleName());
    }

    @Override
    public void activityPause(Activity activity) {
        super.activityPause(activity);
        TCAgent.onPageEnd(activity, activity.getClass().getSimpleName());
    }
}
