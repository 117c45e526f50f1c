package com.welvelix.common.track;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.qq.gdt.action.GDTAction;
import com.reyun.tracking.sdk.Tracking;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.welvelix.goodweather.ui.activity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The app starts EasyTracker with the handlers it bundles, so the landing screen's event reaches
 * Countly's own queue and each SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyTrackerAppStartTest {

    @Test
    public void landingEventReachesEveryHandler() {
        // The CALLS lists are static and outlive a test, so they are emptied before the activity
        // starts and only this start's calls count.
        for (List<Object[]> calls : Arrays.asList(MobclickAgent.CALLS, TCAgent.CALLS, Tracking.CALLS, AppLog.CALLS, GDTAction.CALLS)) {
            calls.clear();
        }
        Robolectric.buildActivity(LandingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences countlyStore = RuntimeEnvironment.getApplication().getSharedPreferences("COUNTLY_STORE", Context.MODE_PRIVATE);
        // The event may be held in either of Countly's stored strings, EVENTS or CONNECTIONS, so
        // both are searched together.
        assertTrue((countlyStore.getString("EVENTS", "") + countlyStore.getString("CONNECTIONS", "")).contains("landing_page_show"));
        // argIndex counts the method name as 0: onEvent on MobclickAgent and TCAgent gets the
        // event name as its second argument, while setEvent and onEventV3 get it first.
        assertTrue(called(MobclickAgent.CALLS, "onEvent", 2, "landing_page_show"));
        assertTrue(called(TCAgent.CALLS, "onEvent", 2, "landing_page_show"));
        assertTrue(called(Tracking.CALLS, "setEvent", 1, "landing_page_show"));
        assertTrue(called(AppLog.CALLS, "onEventV3", 1, "landing_page_show"));
        // GDT takes no custom events: it logs the app start when the landing screen resumes.
        assertTrue(called(GDTAction.CALLS, "logAction", 1, "START_APP"));
    }

    /**
     * An entry matches when its first element is the method and its element at argIndex equals
     * arg; the length check skips calls with too few arguments.
     */
    private static boolean called(List<Object[]> calls, String method, int argIndex, Object arg) {
        for (Object[] call : calls) {
            if (call[0].equals(method) && call.length > argIndex && arg.equals(call[argIndex])) {
                return true;
            }
        }
        return false;
    }
}
