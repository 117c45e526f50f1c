/*
 * Supplies default TrackHandler behaviour and leaves init, sendEvent and setUserProperties to
 * subclasses, which override the other hooks their SDK needs. Activity creation and start become
 * events through sendEvent, with start routed via sendView so a subclass overriding sendView also
 * sees starts. Purchase, account, order and ad hooks do nothing here.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.constants.ThTrackAdNetwork;
import com.welvelix.common.track.constants.ThTrackAdType;
import com.welvelix.common.track.constants.ThTrackPaymentType;

public abstract class BaseTrackHandler implements TrackHandler {

    @Override
    public void activityCreate(Activity activity) {
        // Reports both the fully qualified and the simple class name, e.g.
        // "com.example.MainActivity" and "MainActivity".
        sendEvent("page_view_create",
                new EasyTracker.EventParamBuilder().add("view_name", activity.getClass().getName())
                        .add("view_simple_name", activity.getClass().getSimpleName()).build());
    }

    @Override
    public void activityStart(Activity activity) {
        sendView(activity.getClass().getName(), activity.getClass().getSimpleName());
    }

    /**
     * Empty, so overriding handlers may call super before or after their own work.
     */
    @Override
    public void activityResume(Activity activity) {

    }

    @Override
    public void activityPause(Activity activity) {

    }

    @Override
    public void activityStop(Activity activity) {

    }

    @Override
    public void sendView(String viewName, String simpleViewName) {
        // A null or empty view name sends nothing at all.
        if (TextUtils.isEmpty(viewName)) {
            return;
        }

        EasyTracker.EventParamBuilder builder = new EasyTracker.EventParamBuilder();
        builder.add("view_name", viewName);
        // The simple name is optional; when it is blank the event carries only view_name.
        if (!TextUtils.isEmpty(simpleViewName)) {
            builder.add("view_simple_name", simpleViewName);
        }
        sendEvent("page_view", builder.build());
    }

    @Override
    public void onEnterMainPage() {
        // Passes null parameters, so every sendEvent implementation must accept a null map.
        sendEvent("enter_main_page", null);
    }

    @Override
    public void trackPurchase(String transactionId, ThTrackPaymentType paymentType, String currencyType, float amount) {

    }

    @Override
    public void trackRegister(String accountID) {

    }

    @Override
    public void trackLogin(String accountID) {

    }

    @Override
    public void trackOrder(String orderId, String currencyType, float amount) {

    }

    @Override
    public void trackAdShow(ThTrackAdNetwork adNetwork, String unitId, ThTrackAdType adType) {

    }

    @Override
    public void trackAdClick(ThTrackAdNetwork adNetwork, String unitId, ThTrackAdType adType) {

    }
}
