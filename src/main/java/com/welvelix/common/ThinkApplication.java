/*
 * Application base class that, at process start, sets up locale handling, a per-process WebView
 * data directory, a default VM StrictMode policy, lifecycle tracking and a forced light theme.
 * Lifecycle events flow from the platform into a ThinkActivityLifecycleListener, then into
 * mActivityLifecycleCallback, which reports most of them to the EasyTracker singleton before
 * passing each on to an optional subclass callback. Subclasses customize through two hooks:
 * getLocale, read in attachBaseContext before onCreate, and getAppActivityLifecycleCallback, read
 * once in onCreate. Both return null here, meaning the default locale and no extra callback.
 */
package com.welvelix.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.CustomLocaleUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ThinkApplication extends Application {

    /**
     * Captured from getAppActivityLifecycleCallback in onCreate; while null, the wrapper only
     * reports to EasyTracker.
     */
    private ThinkActivityLifecycleListener.ThActivityLifecycleCallback mAppActivityLifecycleCallback;
    /**
     * Wrapper handed to the lifecycle listener; each event goes to EasyTracker first and only then
     * to the subclass callback.
     */
    private final ThinkActivityLifecycleListener.ThActivityLifecycleCallback mActivityLifecycleCallback =
            new ThinkActivityLifecycleListener.ThActivityLifecycleCallback() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    EasyTracker.getInstance().activityCreate(activity);
                    if (mAppActivityLifecycleCallback != null) {
                        mAppActivityLifecycleCallback.onActivityCreated(activity, savedInstanceState);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    EasyTracker.getInstance().activityStart(activity);
                    if (mAppActivityLifecycleCallback != null) {
                        mAppActivityLifecycleCallback.onActivityStarted(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    EasyTracker.getInstance().activityResume(activity);
                    if (mAppActivityLifecycleCallback != null) {
                        mAppActivityLifecycleCallback.onActivityResumed(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    EasyTracker.getInstance().activityPause(activity);
                    if (mAppActivityLifecycleCallback != null) {
                        mAppActivityLifecycleCallback.onActivityPaused(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    EasyTracker.getInstance().activityStop(activity);
                    if (mAppActivityLifecycleCallback != null) {
                        mAppActivityLifecycleCallback.onActivityStopped(activity);
                    }
                }

                // Unlike the other events, destroy has no EasyTracker report and is only
                // forwarded.
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (mAppActivityLifecycleCallback != null) {
                        mAppActivityLifecycleCallback.onActivityDestroyed(activity);
                    }
                }
            };

    @Override
    protected void attachBaseContext(Context context) {
        // getLocale runs here, before onCreate, so an override cannot rely on anything onCreate
        // sets up, such as AppContext.
        Locale locale = getLocale(context);
        if (locale != null) {
            CustomLocaleUtils.setLocale(locale);
        }

        // The context returned by CustomLocaleUtils replaces the incoming one before it becomes
        // the base context.
        context = CustomLocaleUtils.attachBaseContext(context);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so every later step and every lifecycle callback can read it.
        AppContext.set(this);
        CustomLocaleUtils.applyLocale(this);

        // Must run before any WebView is created in this process, because setDataDirectorySuffix
        // throws once WebView has been initialized.
        fixWebViewMultiProcessIssue();

        // A builder with no detections yields an empty VM policy, replacing any VM policy set
        // earlier in the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Read before the listener is registered, so the subclass callback is in place for the
        // first activity event.
        mAppActivityLifecycleCallback = getAppActivityLifecycleCallback();
        ThinkActivityLifecycleListener activityLifecycleListener = new ThinkActivityLifecycleListener();
        activityLifecycleListener.setActivityLifecycleCallback(mActivityLifecycleCallback);
        registerActivityLifecycleCallbacks(activityLifecycleListener);

        // Forces the light theme for every activity, whatever the system dark-mode setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The app locale is applied again after each configuration change.
        CustomLocaleUtils.applyLocale(this);
    }

    private void fixWebViewMultiProcessIssue() {
        try {
            // setDataDirectorySuffix exists only from API 28 (P).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                // The main process, whose name equals the package name, keeps the default WebView
                // directory; another process, for example one named with a ':remote' suffix, uses
                // its process name as the suffix so the processes do not share one data directory.
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null if the ActivityManager service is unavailable or no entry matches.
     */
    private String getProcessName(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (actManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runAppProcess = actManager.getRunningAppProcesses();

        int pid = Process.myPid();
        Iterator<ActivityManager.RunningAppProcessInfo> processInfoIterator = runAppProcess.iterator();
        while (processInfoIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = processInfoIterator.next();
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Gets the {@link Locale} of the components of this application.
     * Called in {@link #attachBaseContext(android.content.Context)}
     *
     * @param baseContext Context passed to the attachBaseContext(Context) method.
     * @return the Locale for the components of your application, or null for default.
     */
    protected Locale getLocale(Context baseContext) {
        return null;
    }

    /**
     * Read once in onCreate; a returned callback gets every lifecycle event after EasyTracker has
     * been told of it.
     */
    protected ThinkActivityLifecycleListener.ThActivityLifecycleCallback getAppActivityLifecycleCallback() {
        return null;
    }
}
