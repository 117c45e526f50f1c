// Stand-in for the JPush Android SDK's BasicPushNotificationBuilder, which no Maven registry
// serves. The project only hands it to JPushInterface, which keeps it.
package cn.jpush.android.api;

public class BasicPushNotificationBuilder extends DefaultPushNotificationBuilder {
}
