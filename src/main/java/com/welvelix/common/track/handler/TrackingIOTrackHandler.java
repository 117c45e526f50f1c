/*
 * Reports events, purchases, registrations, logins, orders, and ad shows and clicks to the
 * Tracking SDK after init sets it up with the app key and channel. Before each call, two private
 * mappers translate ad networks and payment types into the SDK's own platform strings. Debug logs
 * record what was sent for purchases and ads.
 */
package com.welvelix.common.track.handler;

import android.app.Application;
import android.content.Context;
import android.util.Pair;

import com.reyun.tracking.sdk.Tracking;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.constants.ThTrackAdNetwork;
import com.welvelix.common.track.constants.ThTrackAdType;
import com.welvelix.common.track.constants.ThTrackPaymentType;

import java.util.List;
import java.util.Map;

public class TrackingIOTrackHandler extends BaseTrackHandler {

    private static final ThLog gDebug = ThLog.createCommonLogger("TrackingIOTrackHandler");
    private String mAppKey;
    private String mChannel;

    public TrackingIOTrackHandler(Context context, String appKey, String channel) {
        mAppKey = appKey;
        mChannel = channel;
    }

    @Override
    public void init(Application application) {
        Tracking.initWithKeyAndChannelId(application, mAppKey, mChannel);
        // The SDK's debug output follows ThLog's debug flag and is applied after initialisation.
        Tracking.setDebugMode(ThLog.isDebugLogEnabled());
        gDebug.d("TrackingIO inited. AppId: " + mAppKey + ", Channel: " + mChannel);
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> parameterValues) {
        // Only the event name reaches Tracking; parameterValues are not forwarded.
        Tracking.setEvent(eventName);
    }

    @Override
    public void trackPurchase(String transactionId, ThTrackPaymentType paymentType, String currencyType, float amount) {
        // paymentType must not be null, because getPaymentTypeStr calls getName on it for channels
        // other than Alipay and Wechat.
        Tracking.setPayment(transactionId, getPaymentTypeStr(paymentType), currencyType, amount);
        gDebug.i("trackPurchase transactionId = " + transactionId + " paymentType = " + paymentType +
            " currencyType = " + currencyType);
    }

    @Override
    public void trackRegister(String accountID) {
        Tracking.setRegisterWithAccountID(accountID);
    }

    @Override
    public void trackLogin(String accountID) {
        Tracking.setLoginSuccessBusiness(accountID);
    }

    @Override
    public void trackOrder(String orderId, String currencyType, float amount) {
        Tracking.setOrder(orderId, currencyType, amount);
    }

    @Override
    public void trackAdShow(ThTrackAdNetwork adNetwork, String unitId, ThTrackAdType adType) {
        String adPlatform = getAdPlatform(adNetwork);
        // adType is not passed on, and "1" is sent as the third argument on every show.
        Tracking.setAdShow(adPlatform, unitId, "1");
        gDebug.d("Tracking.setAdShow(" + adPlatform + ", " + unitId + ")");
    }

    @Override
    public void trackAdClick(ThTrackAdNetwork adNetwork, String unitId, ThTrackAdType adType) {
        String adPlatform = getAdPlatform(adNetwork);
        // Uses the same network mapping as trackAdShow, so shows and clicks for a network carry
        // the same platform string.
        Tracking.setAdClick(adPlatform, unitId);
        gDebug.d("Tracking.setAdClick(" + adPlatform + ", " + unitId + ")");
    }

    /**
     * Maps twelve networks to Tracking platform codes, and any other network, e.g. Applovin or
     * Other, becomes "other". Examples: Pangle gives "csj" and IronSource gives "is". A null
     * adNetwork throws NullPointerException at the switch.
     */
    private String getAdPlatform(ThTrackAdNetwork adNetwork) {
        String adPlatform;
        switch(adNetwork) {
            case Pangle:
                adPlatform = "csj";
                break;
            case YLH:
                adPlatform = "ylh";
                break;
            case KuaiShou:
                adPlatform = "ks";
                break;
            case Sigmob:
                adPlatform = "sigmob";
                break;
            case OneWay:
                adPlatform = "oneway";
                break;
            case Mintegral:
                adPlatform = "mintegral";
                break;
            case Vungle:
                adPlatform = "vungle";
                break;
            case Facebook:
                adPlatform = "facebook";
                break;
            case Admob:
                adPlatform = "admob";
                break;
            case UnityAd:
                adPlatform = "unity";
                break;
            case IronSource:
                adPlatform = "is";
                break;
            case AdTiming:
                adPlatform = "adtiming";
                break;
            default:
                adPlatform = "other";
                break;
        }
        return adPlatform;
    }

    /**
     * Alipay and Wechat get Tracking-specific strings; GooglePlay and Other fall back to getName,
     * e.g. "GooglePlay".
     */
    private String getPaymentTypeStr(ThTrackPaymentType thTrackPaymentType) {
        String ret;
        if( thTrackPaymentType == ThTrackPaymentType.Alipay) {
            ret = "alipay";
        } else if (thTrackPaymentType == ThTrackPaymentType.Wechat) {
            ret = "wexinpay";
        } else {
            ret = thTrackPaymentType.getName();
        }
        return ret;
    }

    @Override
    public void setUserProperties(List<Pair<String, String>> properties) {
    }
}
