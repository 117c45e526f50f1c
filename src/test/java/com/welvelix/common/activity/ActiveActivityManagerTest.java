/*
 * Checks that ActiveActivityManager, fed by ThinkActivityLifecycleListener's lifecycle callbacks,
 * tracks whether the app is in the foreground. The app stays foreground while one activity pauses
 * and another resumes. It turns background only after one full second passes with no activity
 * resumed. The listener is told inactive and then active again, with nothing in between. The
 * manager is a shared instance, so the finally block unregisters the callbacks and clears the
 * listener.
 */
package com.welvelix.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.welvelix.common.ThinkActivityLifecycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityManagerTest {

    @Test
    public void appGoesToBackgroundOnlyWhenNoActivityResumesWithinASecond() {
        Application application = RuntimeEnvironment.getApplication();
        ThinkActivityLifecycleListener lifecycleListener = new ThinkActivityLifecycleListener();
        application.registerActivityLifecycleCallbacks(lifecycleListener);
        // Records listener calls as strings so their order and arguments are compared in one
        // assertion.
        final List<String> events = new ArrayList<>();
        ActiveActivityManager manager = ActiveActivityManager.getInstance();
        manager.setStateChangeListener(new ActiveActivityManager.AppActiveStateChangeListener() {
            @Override
            public void onActiveApplication() {
                events.add("active");
            }

            @Override
            public void onDeActiveApplication(Class<? extends Activity> deActiveActivity, boolean isScreenOff) {
                events.add("inactive " + deActiveActivity.getSimpleName() + " screenOff=" + isScreenOff);
            }
        });
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            assertTrue(manager.isActivityForeground());
            // Drops events from the first activity's setup so only the transitions below are
            // compared.
            events.clear();

            // Moving to another activity within the second keeps the app in the foreground.
            first.pause();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            // Two seconds passes the one-second delay, so a background switch pending from the
            // first pause would already have fired.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertTrue(manager.isActivityForeground());

            second.pause();
            // 999 ms after the second pause the app still counts as foreground; one more
            // millisecond reaches 1000 ms and it switches to background.
            ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
            assertTrue(manager.isActivityForeground());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertFalse(manager.isActivityForeground());

            second.resume();
            // The switch reports screenOff false and the paused activity's class, then resuming
            // reports active; the quick switch earlier reported nothing.
            assertEquals("[inactive Activity screenOff=false, active]", events.toString());
        } finally {
            application.unregisterActivityLifecycleCallbacks(lifecycleListener);
            manager.setStateChangeListener(null);
        }
    }
}
