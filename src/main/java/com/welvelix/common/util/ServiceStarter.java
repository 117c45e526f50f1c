/*
 * Starts app services by a route chosen from the API level and the app's state. Below API 26 it
 * calls startService directly. From API 26, a foreground request binds to the target; once
 * connected, it calls startForegroundService and has the service enter foreground itself before
 * unbinding. A background request is started directly only if the app holds notification-listener
 * access or the registered resident service runs in the foreground. Otherwise the resident service
 * is first brought to the foreground by the same bind route, and the target is started after that.
 * Each route reports a success flag to the optional callback.
 */
package com.welvelix.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;

public class ServiceStarter {

    private static final ThLog gDebug = ThLog.fromClass(ServiceStarter.class);

    /**
     * A lazily created, process-wide instance. Double-checked locking on the class guards
     * creation, and only the first caller's context is kept.
     */
    private static ServiceStarter gInstance = null;
    private Context mAppContext;
    private ActivityManager mActivityManager;

    public static final String INTENT_ACTION_START_RESIDENT_SERVICE = "action_start_resident_service";

    public static ServiceStarter getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ServiceStarter.class) {
                if (gInstance == null) {
                    gInstance = new ServiceStarter(context);
                }
            }
        }

        return gInstance;
    }

    private ServiceStarter(Context context) {
        // Keeping the application context means the singleton holds no reference to an Activity
        // that was passed in.
        mAppContext = context.getApplicationContext();
        mActivityManager = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The class of the resident service that serves as a foreground anchor for background starts.
     * While it is null, background starts on API 26+ that take neither direct route report false.
     */
    private Class mResidentService;

    public void setResidentService(Class<? extends ForegroundService> residentService) {
        mResidentService = residentService;
    }

    public interface StartServiceCallback {
        void onStartServiceComplete(boolean success);
    }

    public void startForegroundService(final Intent startServiceIntent,
                                       final Class<? extends ForegroundService> foregroundServiceClass,
                                       final StartServiceCallback callback) {
        startService(startServiceIntent, true, foregroundServiceClass, callback);
    }

    public void startBackgroundService(Intent startServiceIntent, final StartServiceCallback callback) {
        startService(startServiceIntent, false, null, callback);
    }

    private void startService(@NonNull final Intent startServiceIntent,
                              final boolean shouldBeForeground,
                              @Nullable final Class<? extends ForegroundService> foregroundServiceClass,
                              @Nullable final StartServiceCallback callback) {
        gDebug.d("==> startService, isForeground: " + shouldBeForeground);

        // Below API 26 a direct start is used, and its outcome goes straight to the callback.
        if (Build.VERSION.SDK_INT < 26) {
            boolean success = doStartService(mAppContext, startServiceIntent);

            if (callback != null) {
                callback.onStartServiceComplete(success);
            }

            return;
        }

        if (shouldBeForeground) {
            try {
                // BIND_AUTO_CREATE creates the service so that its binder can be obtained. On
                // connect, ForegroundServiceConnection issues the foreground start and reports
                // true once the service has entered the foreground.
                mAppContext.bindService(startServiceIntent, new ForegroundServiceConnection(mAppContext, startServiceIntent,
                        new ForegroundServiceConnection.Callback() {
                            @Override
                            public void onForegroundServiceStarted() {
                                if (callback != null) {
                                    callback.onStartServiceComplete(true);
                                }
                            }
                        }), Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                gDebug.e(e);

                // If binding throws, the foreground start is issued directly, and success is
                // reported without confirmation.
                ContextCompat.startForegroundService(mAppContext, startServiceIntent);

                if (callback != null) {
                    callback.onStartServiceComplete(true);
                }
            }

            return;
        }

        // Holding notification-listener access is taken as enough to start the service directly.
        if (hasNotificationAccess()) {
            gDebug.d("Has notification access permission already");

            boolean success = doStartService(mAppContext, startServiceIntent);

            if (callback != null) {
                callback.onStartServiceComplete(success);
            }

            return;
        }

        // With the resident service already in the foreground, a plain start is attempted.
        if (isResidentServiceCurrentlyRunning()) {
            gDebug.d("Resident service is currently running");

            boolean success = doStartService(mAppContext, startServiceIntent);

            if (callback != null) {
                callback.onStartServiceComplete(success);
            }

            return;
        }

        // With no resident service registered, no route is left, so the request fails at once.
        if (mResidentService == null) {
            if (callback != null) {
                callback.onStartServiceComplete(false);
            }
            return;
        }

        gDebug.d("Start resident service first");
        final Intent residentServiceIntent = new Intent(mAppContext, mResidentService)
                .setAction(INTENT_ACTION_START_RESIDENT_SERVICE);
        try {
            // The target is started only inside the connection callback, after the resident
            // service has entered the foreground; this order must be kept.
            mAppContext.bindService(residentServiceIntent, new ForegroundServiceConnection(mAppContext, residentServiceIntent,
                    new ForegroundServiceConnection.Callback() {
                        @Override
                        public void onForegroundServiceStarted() {
                            boolean success = doStartService(mAppContext, startServiceIntent);

                            if (callback != null) {
                                callback.onStartServiceComplete(success);
                            }
                        }
                    }), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            gDebug.e(e);

            // If binding throws, the resident service is started as foreground, and the target is
            // started right away without waiting for it.
            ContextCompat.startForegroundService(mAppContext, residentServiceIntent);

            boolean success = doStartService(mAppContext, startServiceIntent);
            if (callback != null) {
                callback.onStartServiceComplete(success);
            }
        }
    }

    /**
     * Only IllegalStateException is caught, which startService throws on newer APIs when a
     * background start is not allowed. It is logged, sent to crash reporting and mapped to false.
     */
    private static boolean doStartService(Context context, Intent startServiceIntent) {
        try {
            context.startService(startServiceIntent);
            return true;
        } catch (IllegalStateException e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    private boolean isResidentServiceCurrentlyRunning() {
        if (mResidentService == null) {
            return false;
        }

        // Walks every running service the ActivityManager returns. Only a foreground entry whose
        // class name equals the resident class's fully qualified name counts.
        for (ActivityManager.RunningServiceInfo serviceInfo : mActivityManager.getRunningServices(Integer.MAX_VALUE)) {
            gDebug.d("Running service: " + serviceInfo.service.getClassName());
            if (serviceInfo.foreground && mResidentService.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean hasNotificationAccess() {
        // True only when this app's own package is among the enabled notification-listener
        // packages.
        for (String packageName : NotificationManagerCompat.getEnabledListenerPackages(mAppContext)) {
            if (packageName.equals(mAppContext.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A one-shot connection. On connect it starts its intent as a foreground service, asks the
     * bound service to enter the foreground, unbinds itself and then fires its callback.
     */
    private static class ForegroundServiceConnection implements ServiceConnection {

        private Context mAppContext;
        private Intent mServiceIntent;
        private Callback mCallback;
        public interface Callback {
            void onForegroundServiceStarted();
        }

        public ForegroundServiceConnection(Context appContext, Intent startServiceIntent, Callback callback) {
            this.mAppContext = appContext;
            this.mServiceIntent = startServiceIntent;
            this.mCallback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gDebug.d("==> onServiceConnected, ComponentName: " + name);

            // The cast requires the target's binder to be a ForegroundService.BinderForForeground;
            // any other binder throws ClassCastException here.
            ForegroundService foregroundService = ((ForegroundService.BinderForForeground) service).getThisService();

            // The foreground start is issued while still bound, and startForegroundToAvoidANR
            // follows at once. Unbinding only after both leaves the service running as a started
            // service rather than letting it stop when the binding ends.
            ContextCompat.startForegroundService(mAppContext, mServiceIntent);
            foregroundService.startForegroundToAvoidANR();
            mAppContext.unbindService(this);

            mCallback.onForegroundServiceStarted();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            gDebug.d("==> onServiceDisconnected, ComponentName: " + name);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            gDebug.d("==> onBindingDied, ComponentName: " + name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            gDebug.d("==> onNullBinding, ComponentName: " + name);
        }
    }
}
