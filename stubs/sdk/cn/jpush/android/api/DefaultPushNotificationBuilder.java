// Stand-in for the JPush Android SDK's DefaultPushNotificationBuilder, which no Maven registry
// serves. The project only hands it to JPushInterface, which keeps it.
package cn.jpush.android.api;

public class DefaultPushNotificationBuilder {
}
