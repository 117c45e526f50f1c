// Stand-in for the Reyun TrackingIO SDK's Tracking class, which no Maven registry serves.
// Keeps what it is given so that it can be read back; sends nothing.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        CALLS.add(new Object[]{"initWithKeyAndChannelId", context, appKey, channelId});
    }

    public static void setDebugMode(boolean debug) {
        CALLS.add(new Object[]{"setDebugMode", debug});
    }

    public static void setEvent(String eventName) {
        CALLS.add(new Object[]{"setEvent", eventName});
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        CALLS.add(new Object[]{"setPayment", transactionId, paymentType, currencyType, amount});
    }

    public static void setRegisterWithAccountID(String accountId) {
        CALLS.add(new Object[]{"setRegisterWithAccountID", accountId});
    }

    public static void setLoginSuccessBusiness(String accountId) {
        CALLS.add(new Object[]{"setLoginSuccessBusiness", accountId});
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        CALLS.add(new Object[]{"setOrder", orderId, currencyType, amount});
    }

    public static void setAdShow(String adPlatform, String adId, String result) {
        CALLS.add(new Object[]{"setAdShow", adPlatform, adId, result});
    }

    public static void setAdClick(String adPlatform, String adId) {
        CALLS.add(new Object[]{"setAdClick", adPlatform, adId});
    }
}
