/*
 * Reports app starts to the GDT action SDK. init configures it from the action set id and secret
 * key, adding the channel when one is given, and every activity resume logs a START_APP action.
 * Events and user properties are not forwarded.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.qq.gdt.action.GDTAction;

import java.util.List;
import java.util.Map;

public class GdtTrackHandler extends BaseTrackHandler {

    private String mUserActionSetId;
    private String mAppSecretKey;
    private String mChannel;

    public GdtTrackHandler(Context context, String userActionSetId, String appSecretKey, String channel) {
        mUserActionSetId = userActionSetId;
        mAppSecretKey = appSecretKey;
        mChannel = channel;
    }

    @Override
    public void init(Application application) {
        // A null or empty channel selects the overload without a channel argument.
        if (TextUtils.isEmpty(mChannel)) {
            GDTAction.init(application, mUserActionSetId, mAppSecretKey);
        } else {
            GDTAction.init(application, mUserActionSetId, mAppSecretKey, mChannel);
        }
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> parameterValues) {
    }

    @Override
    public void activityResume(Activity activity) {
        super.activityResume(activity);
        // Logged on every resume, not just the first, after the base hook has run.
        GDTAction.logAction("START_APP");
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
    }
}
