package com.welvelix.goodweather;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import ly.count.android.sdk.Countly;

/**
 * Before each test's app is made, halts Countly's SDK: its singleton outlives the last test's app in
 * the one test JVM, and its stored queue of requests to the placeholder host (which no test can
 * reach) would otherwise grow with every test and slow each later one.
 */
public class CountlyReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Called for each test before that test's Application is created.
        Countly.sharedInstance().halt();
    }
}
