/*
 * Declares the calls a tracking backend must answer: init with the Application, one hook for each
 * Activity step from create through stop, and reporting calls for events, screen views, user
 * properties, purchases, orders, sign-up, login, and ad shows and clicks.
 */
package com.welvelix.common.track.handler;

import android.app.Activity;
import android.app.Application;
import android.util.Pair;

import com.welvelix.common.track.constants.ThTrackAdNetwork;
import com.welvelix.common.track.constants.ThTrackAdType;
import com.welvelix.common.track.constants.ThTrackPaymentType;

import java.util.List;
import java.util.Map;

/**
 * One analytics backend that EasyTracker forwards page views, events, user properties and
 * purchase, account and ad actions to.
 */
public interface TrackHandler {

    void init(Application application);

    /**
     * Each pair is a property name followed by its value, and the list keeps the caller's order.
     */
    void setUserProperties(List<Pair<String, String>> properties);

    void onEnterMainPage();

    /**
     * parameterValues maps each parameter name to a string value, so numbers must be turned into
     * text first.
     */
    void sendEvent(String eventName, Map<String, String> parameterValues);

    void sendView(String viewName, String simpleViewName);

    void activityCreate(Activity activity);

    void activityStart(Activity activity);

    void activityResume(Activity activity);

    void activityPause(Activity activity);

    void activityStop(Activity activity);

    void trackPurchase(String transactionId, ThTrackPaymentType paymentType, String currencyType, float amount);

    void trackRegister(String accountID);

    void trackLogin(String accountID);

    void trackOrder(String orderId, String currencyType, float amount);

    void trackAdShow(ThTrackAdNetwork adNetwork, String unitId, ThTrackAdType adType);

    void trackAdClick(ThTrackAdNetwork adNetwork, String unitId, ThTrackAdType adType);
}
