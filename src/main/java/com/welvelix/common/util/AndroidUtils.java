/*
 * Static helpers that read device, package and display state from a Context and act on it:
 * launching another app, vibrating, colouring the status bar and turning plain text into clickable
 * links. No method keeps state between calls; each asks the PackageManager, Resources, secure
 * settings or a system service afresh. Lookups that can fail mostly return null, false or 0
 * instead of throwing, so callers must test the result. The two nested classes only carry data:
 * getVersionCode fills VersionInfo, and TextAndClickListener pairs a substring with the listener
 * that setTextWithLink attaches to it.
 */
package com.welvelix.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

public class AndroidUtils {

    /**
     * Plain mutable holder; getVersionCode creates it and sets both fields right after
     * construction.
     */
    public static class VersionInfo {
        public int versionCode;
        public String versionName;
    }

    /**
     * A link text and what a click on it does, for setTextWithLink.
     */
    public static class TextAndClickListener {
        /**
         * Looked up in the full text with indexOf, so only its first occurrence becomes a link.
         */
        public final String text;
        public final View.OnClickListener clickListener;

        public TextAndClickListener(String text, View.OnClickListener clickListener) {
            this.text = text;
            this.clickListener = clickListener;
        }
    }

    /**
     * Returns null when the package is not installed.
     */
    @SuppressWarnings("deprecation")
    public static VersionInfo getVersionCode(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package details, since only the two version fields are
            // read.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            VersionInfo versionInfo = new VersionInfo();
            versionInfo.versionCode = packageInfo.versionCode;
            versionInfo.versionName = packageInfo.versionName;
            return versionInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The same lookup as getVersionCode; only NameNotFoundException means absent, so any
            // other exception still propagates to the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isInstalledFromGooglePlay(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // Calling equals on the constant makes a null installer compare false instead of
            // throwing.
            return "com.android.vending".equals(installer);
        } catch (IllegalArgumentException e) {
            // Thrown by getInstallerPackageName when the named package is not installed.
            return false;
        }
    }

    /**
     * Reads an android.os.SystemProperties value; a missing key gives "", and a failure to read
     * gives null.
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; a
            // failure in lookup, access or invoke lands in the catch below.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            // get is static, so invoke takes null as its receiver.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The name of the process this code runs in; null if it cannot be found.
     */
    public static String getCurrentProcessName(Context context) {
        // API 28 added Application.getProcessName, which needs no system service; older versions
        // scan the running processes instead.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // Entries are matched by pid, so when the current process is not listed the loop ends and
        // null is returned.
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only says the active network is connected, not that it reaches any server; no active
        // network gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is true while the device is ready for user interaction, which is when the
        // screen is on.
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isRTL(Context context) {
        // Reads the direction from the context's own configuration, so it follows whatever locale
        // that context was configured with.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Large and extra large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // screenLayout packs several fields; the mask keeps the size bits, whose values rise from
        // small through normal and large to xlarge, so >= LARGE covers both large and xlarge.
        int screenLayoutSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Size in pixels of the display area the app can use.
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // The values follow the current rotation, so width and height swap between portrait and
        // landscape.
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    public static float getCurrentScreenHeightInDp(Activity activity) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Pixels divided by density gives dp; for example 1920 px at density 3.0 is 640 dp.
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    /**
     * The status bar height in pixels from the system dimension; 0 when there is none.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no resource matches, which is why the id is checked before
        // it is read.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setStatusBarColorCompat(Window window, int color) {
        // setStatusBarColor only takes effect while the window draws system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * A file:// uri; ThinkApplication's empty VM policy lets it be passed to other apps.
     */
    public static Uri getFileUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * Opens the app's launcher activity; false when the app has none.
     */
    public static boolean startApp(Context context, String packageName) {
        // Null when the package is missing or declares no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void vibratePhone(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // No vibration and no error when the service is unavailable.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Shows text in the view with every given link text inside it made clickable, in the link
     * color, calling the link's listener.
     */
    public static void setTextWithLink(Context context, TextView textView, String text, final int linkColor,
                                       List<TextAndClickListener> textAndClickListeners) {
        SpannableString spannableString = new SpannableString(text);
        for (final TextAndClickListener textAndClickListener : textAndClickListeners) {
            // For text "Read the Privacy Policy" and link "Privacy Policy" start is 9 and the span
            // ends at 9 + 14 = 23; a link text not found is skipped.
            int start = text.indexOf(textAndClickListener.text);
            if (start < 0) {
                continue;
            }
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each anonymous span captures its own pair, so a click calls only that link's
                    // listener.
                    textAndClickListener.clickListener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link look with the given color and no underline.
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, start + textAndClickListener.text.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the background flash a tapped span would otherwise show.
        textView.setHighlightColor(android.graphics.Color.TRANSPARENT);
    }
}
