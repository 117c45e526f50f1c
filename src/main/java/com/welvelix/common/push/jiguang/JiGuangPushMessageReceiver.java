/*
 * Relays every JPush SDK receiver callback to the single push callback held by JiGuangPushHelper,
 * so the rest of the app handles push events through one interface instead of subclassing the SDK
 * receiver. Each override first calls the SDK superclass and then validates its payload. A null
 * payload, an empty registration id, or an intent without extras is logged and wrapped in a
 * JiGuangPushException for onError, and the handler returns without calling the success method.
 * Otherwise the event name is logged and the handler calls the callback method of the same name,
 * usually with the same arguments.
 */
package com.welvelix.common.push.jiguang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.welvelix.common.ThLog;

/**
 * Keeps no per-event state; the helper singleton and its push callback are fetched again on each
 * event rather than cached in this receiver.
 */
public class JiGuangPushMessageReceiver extends JPushMessageReceiver{

    /**
     * Static, so every instance of this receiver shares one logger.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("JiGuangPushMessageReceiver");

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // The superclass runs before the null check, so the SDK's default handling still happens
        // when the payload is rejected here.
        super.onMessage(context, customMessage);
        // A null custom message is reported through onError instead of reaching onMessageReceived,
        // so that callback can rely on a non-null message.
        if(customMessage == null){
            gDebug.e("onMessage ===> customMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onMessage ===> customMessage == null")
            );

            return;
        }

        gDebug.i("onMessage");

        JiGuangPushHelper.getInstance().getPushCallback().onMessageReceived(context, customMessage);
    }

    /**
     * Forwards a tapped notification; a null message goes to onError, and onNotifyMessageOpened is
     * skipped.
     */
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        if(notificationMessage == null){
            gDebug.e("onNotifyMessageOpened ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onNotifyMessageOpened ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onNotifyMessageOpened");

        JiGuangPushHelper.getInstance().getPushCallback().onNotifyMessageOpened(context, notificationMessage);
    }

    /**
     * Handles a click on a notification action; the intent and then its extras are checked in that
     * order, because reading extras from a null intent would throw.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        if(intent == null){
            gDebug.e("onMultiActionClicked ===> intent == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onMultiActionClicked ===> intent == null")
            );

            return;
        }

        // getExtras can itself return null, which is why a second check follows.
        Bundle bundle = intent.getExtras();

        if(bundle == null){
            gDebug.e("onMultiActionClicked ===> extras == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onMultiActionClicked ===> extras == null")
            );

            return;
        }

        gDebug.i("onMultiActionClicked");

        // Only the action string is passed on, not the intent; Bundle.getString yields null when
        // that exact key is absent, so the callback may still receive null after both checks pass.
        JiGuangPushHelper.getInstance().getPushCallback().onMultiActionClicked(
                context,
                bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA")
        );
    }

    /**
     * Same rule as the other NotificationMessage handlers: a null message becomes an onError call,
     * otherwise the message is forwarded unchanged.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        if(notificationMessage == null){
            gDebug.e("onNotifyMessageArrived ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onNotifyMessageArrived ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onNotifyMessageArrived");

        JiGuangPushHelper.getInstance().getPushCallback().onNotifyMessageArrived(context, notificationMessage);
    }

    /**
     * A null message is reported through onError; a non-null one is forwarded to
     * onNotifyMessageDismiss.
     */
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        if(notificationMessage == null){
            gDebug.e("onNotifyMessageDismiss ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onNotifyMessageDismiss ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onNotifyMessageDismiss");

        JiGuangPushHelper.getInstance().getPushCallback().onNotifyMessageDismiss(context, notificationMessage);
    }

    /**
     * A null message is reported through onError; a non-null one is forwarded to
     * onNotifyMessageUnShow.
     */
    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);
        if(notificationMessage == null){
            gDebug.e("onNotifyMessageUnShow ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onNotifyMessageUnShow ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onNotifyMessageUnShow");

        JiGuangPushHelper.getInstance().getPushCallback().onNotifyMessageUnShow(context, notificationMessage);
    }

    /**
     * Has no null check because isOn and source are primitives; both are passed through untouched,
     * so the meaning of source is left to the callback.
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        gDebug.i("onNotificationSettingsCheck");

        JiGuangPushHelper.getInstance().getPushCallback().onNotificationSettingsCheck(context, isOn, source);
    }

    /**
     * In-app message events from here to onInAppMessageUnShow follow the same rule: a null
     * NotificationMessage goes to onError and the success method is skipped.
     */
    @Override
    public void onInAppMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageArrived(context, notificationMessage);
        if(notificationMessage == null){
            gDebug.e("onInAppMessageArrived ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onInAppMessageArrived ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onInAppMessageArrived");

        JiGuangPushHelper.getInstance().getPushCallback().onInAppMessageArrived(context, notificationMessage);

    }

    /**
     * A null message is reported through onError; a non-null one is forwarded to
     * onInAppMessageClick.
     */
    @Override
    public void onInAppMessageClick(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageClick(context, notificationMessage);

        if(notificationMessage == null){
            gDebug.e("onInAppMessageClick ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onInAppMessageClick ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onInAppMessageClick");

        JiGuangPushHelper.getInstance().getPushCallback().onInAppMessageClick(context, notificationMessage);

    }

    /**
     * A null message is reported through onError; a non-null one is forwarded to
     * onInAppMessageDismiss.
     */
    @Override
    public void onInAppMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageDismiss(context, notificationMessage);
        if(notificationMessage == null){
            gDebug.e("onInAppMessageDismiss ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onInAppMessageDismiss ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onInAppMessageDismiss");

        JiGuangPushHelper.getInstance().getPushCallback().onInAppMessageDismiss(context, notificationMessage);
    }

    /**
     * A null message is reported through onError; a non-null one is forwarded to
     * onInAppMessageUnShow.
     */
    @Override
    public void onInAppMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onInAppMessageUnShow(context, notificationMessage);

        if(notificationMessage == null){
            gDebug.e("onInAppMessageUnShow ===> notificationMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onInAppMessageUnShow ===> notificationMessage == null")
            );

            return;
        }

        gDebug.i("onInAppMessageUnShow");

        JiGuangPushHelper.getInstance().getPushCallback().onInAppMessageUnShow(context, notificationMessage);

    }

    /**
     * A null JPushMessage is reported through onError; otherwise the result goes to
     * onPullInAppResult without any check of its error code.
     */
    @Override
    public void onPullInAppResult(Context context, JPushMessage jPushMessage) {
        super.onPullInAppResult(context, jPushMessage);

        if(jPushMessage == null){
            gDebug.e("onPullInAppResult ===> jPushMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onPullInAppResult ===> jPushMessage == null")
            );

            return;
        }

        gDebug.i("onPullInAppResult");

        JiGuangPushHelper.getInstance().getPushCallback().onPullInAppResult(context, jPushMessage);
    }

    /**
     * Carries only a boolean, so it always reaches the callback; false is forwarded the same way
     * as true.
     */
    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);

        gDebug.i("onConnected");

        JiGuangPushHelper.getInstance().getPushCallback().onConnected(context, isConnected);
    }

    /**
     * TextUtils.isEmpty treats both a null and a zero-length id as missing, so either one is
     * reported as an error and onRegister on the callback is not called.
     */
    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);

        if(TextUtils.isEmpty(registrationId)){
            gDebug.e("onRegister ===> TextUtils.isEmpty(registrationId)");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onRegister ===> TextUtils.isEmpty(registrationId)")
            );

            return;

        }

        gDebug.i("onRegister");

        JiGuangPushHelper.getInstance().getPushCallback().onRegister(context, registrationId);
    }

    /**
     * A null CmdMessage is reported through onError; otherwise it is forwarded unchanged.
     */
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);

        if(cmdMessage == null){
            gDebug.e("onCommandResult ===> cmdMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onCommandResult ===> cmdMessage == null")
            );

            return;
        }

        gDebug.i("onCommandResult");

        JiGuangPushHelper.getInstance().getPushCallback().onCommandResult(context, cmdMessage);
    }

    /**
     * Forwards tag operation results; the error code is not inspected here, but
     * JiGuangTagsAliasOperatorHelper can test it for success or retry.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);

        if(jPushMessage == null){
            gDebug.e("onTagOperatorResult ===> jPushMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onTagOperatorResult ===> jPushMessage == null")
            );

            return;
        }

        gDebug.i("onTagOperatorResult");

        JiGuangPushHelper.getInstance().getPushCallback().onTagOperatorResult(context, jPushMessage);
    }

    /**
     * Same pattern for tag-check results: a null JPushMessage goes to onError, and any other
     * message is forwarded regardless of its error code.
     */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);

        if(jPushMessage == null){
            gDebug.e("onCheckTagOperatorResult ===> jPushMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onCheckTagOperatorResult ===> jPushMessage == null")
            );

            return;
        }

        gDebug.i("onCheckTagOperatorResult");

        JiGuangPushHelper.getInstance().getPushCallback().onCheckTagOperatorResult(context, jPushMessage);
    }

    /**
     * Forwards alias operation results; as with tags, success and retry decisions are left to the
     * callback.
     */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        if(jPushMessage == null){
            gDebug.e("onAliasOperatorResult ===> jPushMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onAliasOperatorResult ===> jPushMessage == null")
            );

            return;
        }

        gDebug.i("onAliasOperatorResult");

        JiGuangPushHelper.getInstance().getPushCallback().onAliasOperatorResult(context, jPushMessage);
    }

    /**
     * A null JPushMessage is reported through onError; otherwise the mobile number result is
     * forwarded unchanged.
     */
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);

        if(jPushMessage == null){
            gDebug.e("onMobileNumberOperatorResult ===> jPushMessage == null");

            JiGuangPushHelper.getInstance().getPushCallback().onError(
                    new JiGuangPushException("onMobileNumberOperatorResult ===> jPushMessage == null")
            );

            return;
        }

        gDebug.i("onMobileNumberOperatorResult");

        JiGuangPushHelper.getInstance().getPushCallback().onMobileNumberOperatorResult(context, jPushMessage);
    }

}
