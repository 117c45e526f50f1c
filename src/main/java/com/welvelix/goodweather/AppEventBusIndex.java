/*
 * Gives EventBus a prebuilt table of subscriber methods, so registration can look up handlers
 * instead of scanning classes by reflection. The static block fills a map keyed by class once, and
 * getSubscriberInfo answers from that map, returning null for any class not in it.
 */
package com.welvelix.goodweather;

import com.welvelix.goodweather.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class AppEventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // MainActivity's onMainEventReceived takes String events and is called on the main thread.
        // The true flag tells EventBus to also check the superclasses of MainActivity for
        // subscribers.
        putIndex(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMainEventReceived", String.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A later entry for the same class replaces the earlier one.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
