/*
 * Forwards tracking to the Countly SDK's shared instance, which init configures from the host name
 * and API key. Activity start and stop are paired through mStarted. Events have entries with blank
 * keys or values stripped before recording, and user properties accumulate in mUserDimensions
 * across calls.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

public class CountlyTrackHandler extends BaseTrackHandler {

    private String mHostName;
    private String mApiKey;
    private Map<String, String> mUserDimensions = new HashMap<>();
    /**
     * True between activityStart and the next activityStop, so onStop is only sent after a
     * preceding onStart.
     */
    private boolean mStarted = false;
    private Context mContext;

    public CountlyTrackHandler(Context context, String hostName, String apiKey) {
        mContext = context;
        mHostName = hostName;
        mApiKey = apiKey;
    }

    @Override
    public void activityStart(Activity activity) {
        // Does not call super, so no page_view event is sent on start from this handler.
        mStarted = true;
        Countly.sharedInstance().onStart(activity);
    }

    @Override
    public void activityStop(Activity activity) {
        if (mStarted) {
            try {
                Countly.sharedInstance().onStop();
            } catch (IllegalStateException e) {
                sendEvent("activity_on_stop_error", null);
            }
            mStarted = false;
        }
    }

    @Override
    public void init(Application application) {
        Countly.sharedInstance().init(mContext, "https://" + mHostName, mApiKey, null);
        Countly.sharedInstance().setViewTracking(true);
        Countly.sharedInstance().setHttpPostForced(true);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> parameterValues) {
        Map<String, String> validParameters = null;
        // A null or empty map leaves validParameters null, so the event is recorded without
        // segmentation.
        if (parameterValues != null && parameterValues.size() > 0) {
            boolean allParametersValid = !checkParameterHasIllegalKeyOrValue(parameterValues);
            // When every entry is valid, the caller's map is passed as is; otherwise a filtered
            // copy is built. Example: {"a":"1","b":""} yields {"a":"1"}.
            if (allParametersValid) {
                validParameters = parameterValues;
            } else {
                validParameters = new HashMap<>();
                for (String key : parameterValues.keySet()) {
                    if (key == null || key.length() == 0) {
                        continue;
                    }

                    String value = parameterValues.get(key);
                    if (value == null || value.length() == 0) {
                        continue;
                    }

                    validParameters.put(key, value);
                }
            }
        }

        // Each call records a count of 1.
        Countly.sharedInstance().recordEvent(eventName, validParameters, 1);
    }

    /**
     * Returns true at the first entry with a null or empty key or value; a null or empty map
     * returns false.
     */
    private boolean checkParameterHasIllegalKeyOrValue(Map<String, String> parameterValues) {
        if (parameterValues != null && parameterValues.size() > 0) {
            for (String key : parameterValues.keySet()) {
                if (key == null || key.length() == 0) {
                    return true;
                }

                String value = parameterValues.get(key);
                if (value == null || value.length() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void sendView(String viewName, String simpleViewName) {
        super.sendView(viewName, simpleViewName);
        // Records the full view name with Countly, in addition to the page_view event sent by
        // super.
        Countly.sharedInstance().recordView(viewName);
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
        if (properties != null && properties.size() > 0) {
            for (int i = 0; i < properties.size(); i++) {
                Pair<String, String> pair = properties.get(i);
                String fieldName = pair.first;
                String value = pair.second;
                // Null values are stored as empty strings.
                if (value == null) {
                    value = "";
                }
                // Entries persist across calls, so a later call with the same field overwrites it.
                // The whole accumulated map is saved each time, even when properties is null or
                // empty.
                mUserDimensions.put(fieldName, value);
            }
        }

        Countly.userData.setCustomUserData(mUserDimensions);
        Countly.userData.save();
    }
}
