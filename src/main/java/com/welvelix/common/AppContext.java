package com.welvelix.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the application context for code that has no context at hand; ThinkApplication sets it
 * first thing in onCreate.
 */
public class AppContext {

    private static Context gContext;

    private static Handler gMainHandler;

    /**
     * Null until set is called.
     */
    public static Context get() {
        return gContext;
    }

    /**
     * Prefers the application context so that a passed activity is not held by this static field.
     * Falls back to the given context when that is null.
     */
    public static void set(Context context) {
        gContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public static void runOnMainUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // Builds the one shared handler lazily. The lock stops two threads from each creating one.
        synchronized (AppContext.class) {
            if (gMainHandler == null) {
                gMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        gMainHandler.post(runnable);
    }
}
