package com.welvelix.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A service that ServiceStarter binds, then starts as a foreground service and at once puts in the
 * foreground, so the start cannot time out.
 */
public abstract class ForegroundService extends Service {

    /**
     * A local binder: a client in the same process gets the service object itself from it.
     */
    public class BinderForForeground extends Binder {
        public ForegroundService getThisService() {
            return ForegroundService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BinderForForeground();
    }

    /**
     * Implementations call startForeground here; ServiceStarter calls it right after the start.
     */
    public abstract void startForegroundToAvoidANR();
}
