/*
 * Robolectric tests of PrivacyActivity's list, where row 0 opens the privacy policy page and row 1
 * is the toggle for user-data collection. The second test puts a recording TrackHandler into
 * EasyTracker before it builds the activity. It then taps the toggle and lets the main looper run.
 * Last, it checks the stored setting through ConfigHost, the event name that was sent, and that a
 * newly built activity reads the stored state back.
 */
package com.welvelix.goodweather.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.handler.TrackHandler;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItemViewToggle;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.common.ConfigHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Both tests count on this fixed row order in the ThinkList: row 0 is the policy row and row 1
     * is the collection toggle.
     */
    private static ThinkList list(PrivacyActivity activity) {
        return activity.findViewById(R.id.tl_list);
    }

    @Test
    public void policyRowOpensPolicyPage() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        list(activity).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the click queued, so its component's class
        // name shows which screen the row opens.
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningCollectionOffIsStoredAndSent() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // A dynamic proxy implements TrackHandler with no class of its own. equals and hashCode
        // use identity, so it acts as one distinct object wherever it is compared or hashed.
        // sendEvent records its first argument as the event name, and every other call returns
        // null.
        TrackHandler recorder = (TrackHandler) Proxy.newProxyInstance(TrackHandler.class.getClassLoader(),
                new Class<?>[]{TrackHandler.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "sendEvent": events.add((String) args[0]); return null;
                        default: return null;
                    }
                });
        // The recorder is installed before the activity is built, so events sent while the toggle
        // is handled reach it.
        EasyTracker.getInstance().init(new EasyTracker.InitConfigBuilder()
                .setApplication(app).addHandler(recorder).build());

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        ThinkListItemViewToggle toggle = (ThinkListItemViewToggle) list(activity).getChildAt(1);
        // In a fresh app state the toggle starts on, meaning collection is allowed.
        assertTrue(toggle.getToggleButtonStatus());
        toggle.findViewById(com.welvelix.common.ui.R.id.th_toggle_button).performClick();
        // Advances the main looper's clock by 300 ms, running tasks the click posted or delayed
        // before the checks read any state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(ConfigHost.isCollectUserDataAllowed(app));
        assertTrue(events.contains("disable_allow_collect_data"));
        // A second activity built from scratch must read the stored flag, so its toggle shows off.
        PrivacyActivity reopened = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertFalse(((ThinkListItemViewToggle) list(reopened).getChildAt(1)).getToggleButtonStatus());
    }
}
