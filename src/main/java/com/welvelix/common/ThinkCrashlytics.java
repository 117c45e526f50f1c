/*
 * Process-wide holder that forwards exceptions to a single CrashlyticsHandler supplied once
 * through init. Calls to logException before init are silently dropped, and a second init keeps
 * the first handler and logs an error.
 */
package com.welvelix.common;

public class ThinkCrashlytics {
    private static final ThLog gDebug = ThLog.fromClass(ThinkCrashlytics.class);

    public interface CrashlyticsHandler {
        void logException(Throwable throwable);
    }

    private static ThinkCrashlytics gInstance;

    private CrashlyticsHandler mCrashlyticsHandler;

    public void init(CrashlyticsHandler crashlyticsHandler) {
        if (mCrashlyticsHandler == null) {
            mCrashlyticsHandler = crashlyticsHandler;
        } else {
            gDebug.e("Avoid to call init() method multi times");
        }
    }

    public static ThinkCrashlytics getInstance() {
        // Double-checked locking: once the instance exists, the unsynchronized check skips the
        // lock.
        if (gInstance == null) {
            synchronized (ThinkCrashlytics.class) {
                if (gInstance == null) {
                    gInstance = new ThinkCrashlytics();
                }
            }
        }
        return gInstance;
    }

    public void logException(Throwable throwable) {
        if (mCrashlyticsHandler != null) {
            mCrashlyticsHandler.logException(throwable);
        }
    }
}
