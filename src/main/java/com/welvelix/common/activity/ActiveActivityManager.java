/*
 * Tracks whether the app as a whole is in the foreground from resume and pause reports, and tells
 * one listener when that state flips. A resume cancels any pending pause check and fires
 * onActiveApplication only on a background-to-foreground change. A pause schedules a check one
 * second later that moves the app to background only if no resume came in between. Both calls
 * share one Handler and the two flags, so they are meant to come from the thread that created the
 * instance.
 */
package com.welvelix.common.activity;

import android.app.Activity;
import android.os.Handler;

import com.welvelix.common.util.AndroidUtils;

public class ActiveActivityManager {
    private static ActiveActivityManager gInstance = null;

    private boolean mForeground = false;
    /**
     * Starts true so the first reportOnResume is treated as leaving the background.
     */
    private boolean mPaused = true;
    private Handler mHandler;

    private Runnable mReportOnPauseRunnable;
    private ActiveActivityManager.AppActiveStateChangeListener mListener;

    public static ActiveActivityManager getInstance() {
        if (gInstance == null) {
            synchronized (ActiveActivityManager.class) {
                if (gInstance == null) {
                    gInstance = new ActiveActivityManager();
                }
            }
        }

        return gInstance;
    }

    private ActiveActivityManager() {
        mHandler = new Handler();
    }

    public boolean isActivityForeground() {
        return mForeground;
    }

    public void setStateChangeListener(ActiveActivityManager.AppActiveStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Example: A pauses and B resumes 300 ms later; the posted check is removed here, mForeground
     * stays true and neither callback fires.
     */
    public void reportOnResume() {
        mPaused = false;
        boolean wasBackground = !this.mForeground;
        this.mForeground = true;
        if (this.mReportOnPauseRunnable != null) {
            this.mHandler.removeCallbacks(this.mReportOnPauseRunnable);
        }

        if (wasBackground && mListener != null) {
            mListener.onActiveApplication();
        }

    }

    /**
     * Each pause replaces any earlier pending check, so only the latest pause can move the app to
     * background, 1000 ms after it was reported.
     */
    public void reportOnPause(Activity activity) {
        mPaused = true;
        if (this.mReportOnPauseRunnable != null) {
            this.mHandler.removeCallbacks(this.mReportOnPauseRunnable);
        }

        // Screen state and activity class are captured now, at pause time, because the callback
        // runs a second later.
        boolean isScreenOff = !AndroidUtils.isScreenOn(activity);
        Class clazz = activity.getClass();
        this.mHandler.postDelayed(this.mReportOnPauseRunnable = new Runnable() {
            public void run() {
                if (ActiveActivityManager.this.mForeground && ActiveActivityManager.this.mPaused) {
                    ActiveActivityManager.this.mForeground = false;
                    if (mListener != null) {
                        mListener.onDeActiveApplication(clazz, isScreenOff);
                    }
                }

            }
        }, 1000L);
    }


    public interface AppActiveStateChangeListener {
        void onActiveApplication();

        void onDeActiveApplication(Class<? extends Activity> deActiveActivity, boolean isScreenOff);
    }
}
