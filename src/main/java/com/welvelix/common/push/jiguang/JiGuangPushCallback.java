/*
 * Defines callbacks for push events that carry JPush SDK types. The events cover notification
 * arrival, opening, dismissal and hiding, custom messages, registration, connection state, command
 * results, in-app messages, and the results of alias, tag, tag-check, mobile-number and in-app
 * pull operations. A separate onError reports a JiGuangPushException. The nested
 * JiGuangPushAdapter gives every method an empty body, so an implementer can extend it and
 * override only the events it needs instead of implementing all twenty.
 */
package com.welvelix.common.push.jiguang;

import android.content.Context;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public interface JiGuangPushCallback {
    /**
     * The notification callbacks all receive the Context and the SDK's NotificationMessage for the
     * notification concerned.
     */
    void onNotifyMessageArrived(Context context, NotificationMessage message);
    void onNotifyMessageOpened(Context context, NotificationMessage message);
    /**
     * Receives only the action string for the clicked action, with no message object.
     */
    void onMultiActionClicked(Context context, String action);
    void onNotifyMessageUnShow(Context context, NotificationMessage message);
    void onNotifyMessageDismiss(Context context, NotificationMessage message);
    /**
     * Delivers the registration id as a plain string.
     */
    void onRegister(Context context, String registrationId);
    void onMessageReceived(Context context, CustomMessage message);
    void onConnected(Context context, boolean isConnected);
    /**
     * isOn and source are passed through as received, and the adapter ignores both.
     */
    void onNotificationSettingsCheck(Context context, boolean isOn, int source);
    void onCommandResult(Context context, CmdMessage message);
    void onInAppMessageArrived(Context context, NotificationMessage message);
    void onInAppMessageClick(Context context, NotificationMessage message);
    void onInAppMessageUnShow(Context context, NotificationMessage message);
    void onInAppMessageDismiss(Context context, NotificationMessage message);
    /**
     * The operation-result callbacks share the JPushMessage type and differ only in which
     * operation they report.
     */
    void onAliasOperatorResult(Context context, JPushMessage message);
    void onTagOperatorResult(Context context, JPushMessage message);
    void onCheckTagOperatorResult(Context context, JPushMessage message);
    void onMobileNumberOperatorResult(Context context, JPushMessage message);
    void onPullInAppResult(Context context, JPushMessage message);

    /**
     * Takes no Context, unlike every other callback in this interface.
     */
    void onError(JiGuangPushException e);

    /**
     * As a class nested in an interface, it is implicitly public and static. Every body is empty,
     * so an event left unoverridden is silently dropped.
     */
    class JiGuangPushAdapter implements JiGuangPushCallback {
        @Override
        public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        }
        @Override
        public void onNotifyMessageOpened(Context context, NotificationMessage message) {}
        @Override
        public void onMultiActionClicked(Context context, String action) {}
        @Override
        public void onNotifyMessageUnShow(Context context, NotificationMessage message) {}
        @Override
        public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}
        @Override
        public void onRegister(Context context, String registrationId) {}
        @Override
        public void onConnected(Context context, boolean isConnected) {}

        @Override
        public void onCommandResult(Context context, CmdMessage message) {
        }

        @Override
        public void onInAppMessageArrived(Context context, NotificationMessage message) {}

        @Override
        public void onInAppMessageClick(Context context, NotificationMessage message) {}
        @Override
        public void onInAppMessageUnShow(Context context, NotificationMessage message) {}
        @Override
        public void onInAppMessageDismiss(Context context, NotificationMessage message) {}
        @Override
        public void onAliasOperatorResult(Context context, JPushMessage message) {}
        @Override
        public void onTagOperatorResult(Context context, JPushMessage message) {}
        @Override
        public void onCheckTagOperatorResult(Context context, JPushMessage message) {}
        @Override
        public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}
        @Override
        public void onPullInAppResult(Context context, JPushMessage message) {}
        @Override
        public void onMessageReceived(Context context, CustomMessage message) {}
        @Override
        public void onError(JiGuangPushException e) {}
        @Override
        public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {}
    }
}
