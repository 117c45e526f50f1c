// Stand-in for the JPush Android SDK's JPushInterface, which no Maven registry serves. There is no
// push server: the device's registration, alias, tags and mobile number are kept here, and each
// operation's result is handed, on the main thread, to the app's JPushMessageReceiver that the
// manifest registers for RECEIVE_MESSAGE. Notifications are cleared through the system; the other
// settings are kept so that they can be read back.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * All state here is static and lives for the process, and this class never resets it, so the
 * registration ID, alias, tags, push-stopped flag and CALLS carry over from one test to the next.
 * Results reach receivers only when the main looper runs the posted deliveries.
 */
public class JPushInterface {

    /** Every call, as {method name, arguments...}. */
    public static final List<Object[]> CALLS = new CopyOnWriteArrayList<>();

    // A tag: letters, digits, '_', Chinese characters and @!#$&*+=.|, at most 40 bytes.
    private static final Pattern VALID_TAG = Pattern.compile("[A-Za-z0-9_\\u4e00-\\u9fa5@!#$&*+=.|]+");
    private static final int MAX_TAG_BYTES = 40;

    private static String sRegistrationId;
    private static boolean sPushStopped;
    private static String sAlias;
    private static final Set<String> sTags = new LinkedHashSet<>();

    private interface Delivery {
        void to(JPushMessageReceiver receiver, Context context);
    }

    public static void init(Context context) {
        CALLS.add(new Object[]{"init", context});
        if (sRegistrationId == null) {
            // The real SDK gets the registration ID from the JPush server. Here a random
            // 32-hex-digit ID is made on the first init and reused by every later one.
            sRegistrationId = UUID.randomUUID().toString().replace("-", "");
        }
        final String registrationId = sRegistrationId;
        deliver(context, (r, c) -> r.onRegister(c, registrationId));
        deliver(context, (r, c) -> r.onConnected(c, true));
    }

    public static void setDebugMode(boolean debug) {
        CALLS.add(new Object[]{"setDebugMode", debug});
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    public static void setChannel(Context context, String channel) {
        CALLS.add(new Object[]{"setChannel", context, channel});
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
        deliverAlias(context, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
        deliverAlias(context, sequence);
    }

    public static void getAlias(Context context, int sequence) {
        deliverAlias(context, sequence);
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        for (String tag : tags) {
            if (tag != null && VALID_TAG.matcher(tag).matches()
                    && tag.getBytes(StandardCharsets.UTF_8).length <= MAX_TAG_BYTES) {
                valid.add(tag);
            }
        }
        return valid;
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        synchronized (sTags) {
            sTags.clear();
            sTags.addAll(tags);
        }
        deliverTags(context, sequence);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        synchronized (sTags) {
            sTags.addAll(tags);
        }
        deliverTags(context, sequence);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        synchronized (sTags) {
            sTags.removeAll(tags);
        }
        deliverTags(context, sequence);
    }

    public static void cleanTags(Context context, int sequence) {
        synchronized (sTags) {
            sTags.clear();
        }
        deliverTags(context, sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        deliverTags(context, sequence);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        // The tag argument is ignored and the result always has error code 0, whereas the real SDK
        // asks the JPush server.
        JPushMessage message = new JPushMessage(sequence, 0, null, null);
        deliver(context, (r, c) -> r.onCheckTagOperatorResult(c, message));
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        // The number is not stored anywhere, and the result always has error code 0.
        JPushMessage message = new JPushMessage(sequence, 0, null, null);
        deliver(context, (r, c) -> r.onMobileNumberOperatorResult(c, message));
    }

    public static void onResume(Context context) {
        CALLS.add(new Object[]{"onResume", context});
    }

    public static void onPause(Context context) {
        CALLS.add(new Object[]{"onPause", context});
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        CALLS.add(new Object[]{"reportNotificationOpened", context, msgId});
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        CALLS.add(new Object[]{"setPushTime", context, days, startHour, endHour});
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        CALLS.add(new Object[]{"setSilenceTime", context, startHour, startMinute, endHour, endMinute});
    }

    public static void setPowerSaveMode(Context context, boolean isPowerSaveMode) {
        CALLS.add(new Object[]{"setPowerSaveMode", context, isPowerSaveMode});
    }

    /** 1 when the app's notifications are on, 0 when they are off. */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder builder) {
        CALLS.add(new Object[]{"setDefaultPushNotificationBuilder", builder});
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        CALLS.add(new Object[]{"setPushNotificationBuilder", builderId, builder});
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        CALLS.add(new Object[]{"setLatestNotificationNumber", context, maxNum});
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        CALLS.add(new Object[]{"addLocalNotification", context, notification});
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        CALLS.add(new Object[]{"removeLocalNotification", context, notificationId});
    }

    public static void clearLocalNotifications(Context context) {
        CALLS.add(new Object[]{"clearLocalNotifications", context});
    }

    public static void initCrashHandler(Context context) {
        CALLS.add(new Object[]{"initCrashHandler", context});
    }

    public static void stopCrashHandler(Context context) {
        CALLS.add(new Object[]{"stopCrashHandler", context});
    }

    public static void setGeofenceInterval(Context context, long interval) {
        CALLS.add(new Object[]{"setGeofenceInterval", context, interval});
    }

    public static void setMaxGeofenceNumber(Context context, int maxNumber) {
        CALLS.add(new Object[]{"setMaxGeofenceNumber", context, maxNumber});
    }

    public static void deleteGeofence(Context context, String geofenceId) {
        CALLS.add(new Object[]{"deleteGeofence", context, geofenceId});
    }

    public static void setBadgeNumber(Context context, int num) {
        CALLS.add(new Object[]{"setBadgeNumber", context, num});
    }

    private static void deliverAlias(Context context, int sequence) {
        JPushMessage message = new JPushMessage(sequence, 0, sAlias, null);
        deliver(context, (r, c) -> r.onAliasOperatorResult(c, message));
    }

    private static void deliverTags(Context context, int sequence) {
        Set<String> tags;
        synchronized (sTags) {
            tags = Collections.unmodifiableSet(new LinkedHashSet<>(sTags));
        }
        JPushMessage message = new JPushMessage(sequence, 0, null, tags);
        deliver(context, (r, c) -> r.onTagOperatorResult(c, message));
    }

    /** Hands a result to each receiver that the app's manifest registers for RECEIVE_MESSAGE. */
    private static void deliver(Context context, Delivery delivery) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(appContext.getPackageName());
        List<ResolveInfo> receivers = appContext.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : receivers) {
            final JPushMessageReceiver receiver;
            try {
                receiver = (JPushMessageReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create receiver " + info.activityInfo.name, e);
            }
            new Handler(Looper.getMainLooper()).post(() -> delivery.to(receiver, appContext));
        }
    }
}
