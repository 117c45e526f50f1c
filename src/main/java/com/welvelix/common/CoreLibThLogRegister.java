package com.welvelix.common;

import com.welvelix.common.util.Ping;
import com.welvelix.common.util.ServiceStarter;

/**
 * Maps each core library class that logs through ThLog.fromClass to its encrypted log tag, its
 * simple class name; must run before these classes create their loggers.
 */
public final class CoreLibThLogRegister {

    /**
     * Runs before these classes create their loggers. A class added here later gets its tag only
     * if this still runs first.
     */
    public static void register() {
        add(ThinkCrashlytics.class);
        add(ThreadPoolTasksExecutor.class);
        add(ServiceStarter.class);
        add(Ping.class);
    }

    /**
     * The tag comes from the simple name, so renaming a class changes its log tag.
     */
    private static void add(Class<?> cls) {
        ThLog.addClassEncryptedTagNameMap(cls, ThLog.getEncryptedLogTag(cls.getSimpleName()));
    }
}
