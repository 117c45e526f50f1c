/*
 * Reports events and pages to Umeng through UMConfigure and MobclickAgent. init configures the SDK
 * for phones with the app key, channel and optional push secret, and selects automatic page
 * collection. Resume and pause go to MobclickAgent while start and stop do nothing, and an
 * optional callback is told after each activity creation has been tracked.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.Map;

public class UmengChinaTrackHandler extends BaseTrackHandler {

    private Context mContext;
    private String mAppKey;
    private String mChannel;
    private String mPushSecret;
    private UmengChinaTrackHandlerCallback mCallback;

    public UmengChinaTrackHandler(Context context, String appKey, String channel) {
        // Delegates with a null push secret.
        this(context, appKey, channel, null);
    }

    public UmengChinaTrackHandler(Context context, String appKey, String channel, String pushSecret) {
        mContext = context;
        mAppKey = appKey;
        mChannel = channel;
        mPushSecret = pushSecret;
    }

    public void setCallback(UmengChinaTrackHandlerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> parameterValues) {
        if (parameterValues == null || parameterValues.size() == 0) {
            MobclickAgent.onEvent(mContext, eventName);
        } else {
            // Non-empty maps go to the parameterised overload; null or empty ones use the
            // name-only call above.
            MobclickAgent.onEvent(mContext, eventName, parameterValues);
        }
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
    }

    @Override
    public void init(Application application) {
        UMConfigure.init(mContext, mAppKey, mChannel, UMConfigure.DEVICE_TYPE_PHONE, mPushSecret);
        // SDK logging is on only when ThLog's level is at or below Log.VERBOSE, Android's lowest
        // log level.
        UMConfigure.setLogEnabled(ThLog.getLogLevel() <= Log.VERBOSE);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void sendView(String viewName, String simpleViewName) {
        super.sendView(viewName, simpleViewName);
        // Besides the page_view event from super, marks the full view name as a started Umeng
        // page.
        MobclickAgent.onPageStart(viewName);
    }

    @Override
    public void activityCreate(Activity activity) {
        // The callback runs after the page_view_create event is sent, and only when one has been
        // set.
        super.activityCreate(activity);
        if (mCallback != null) {
            mCallback.onActivityCreated();
        }
    }

    @Override
    public void activityStart(Activity activity) {
    }

    @Override
    public void activityResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void activityPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void activityStop(Activity activity) {
    }

    /**
     * Lets the app react to each activity creation once it has been tracked.
     */
    public interface UmengChinaTrackHandlerCallback {
        void onActivityCreated();
    }
}
