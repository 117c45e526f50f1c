/*
 * Bridges the platform's per-activity lifecycle callbacks to one optional
 * ThActivityLifecycleCallback. Resume and pause events are first reported to the
 * ActiveActivityManager singleton, which the constructor fetches once. The forwarding target is
 * set later through the setter and may be null, in which case only the manager reports happen.
 * Save-instance-state events stop here, and the nested adapter lets a caller override only the
 * events it needs.
 */
package com.welvelix.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welvelix.common.activity.ActiveActivityManager;

public class ThinkActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private ActiveActivityManager mActivityManager;
    private ThActivityLifecycleCallback mThActivityLifecycleCallback;

    public ThinkActivityLifecycleListener() {
        mActivityManager = ActiveActivityManager.getInstance();
    }

    /**
     * Replaces any earlier callback; passing null stops forwarding while the manager reports
     * continue.
     */
    public void setActivityLifecycleCallback(ThActivityLifecycleCallback activityLifecycleCallback) {
        mThActivityLifecycleCallback = activityLifecycleCallback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reported before forwarding, so the manager sees the resume before any callback code
        // runs, even when no callback is set.
        mActivityManager.reportOnResume();
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unlike the resume report, this one passes the activity itself to the manager, again
        // ahead of the callback.
        mActivityManager.reportOnPause(activity);
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityStopped(activity);
        }
    }

    /**
     * Left empty because ThActivityLifecycleCallback has no matching method, so this event never
     * reaches the callback.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mThActivityLifecycleCallback != null) {
            mThActivityLifecycleCallback.onActivityDestroyed(activity);
        }
    }

    /**
     * Mirrors the platform callbacks minus the save-instance-state event.
     */
    public interface ThActivityLifecycleCallback {

        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);

    }

    /**
     * Every method is a no-op, so a subclass overrides only the events it cares about.
     */
    public static class ThActivityLifecycleCallbackAdapter implements ThActivityLifecycleCallback {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
