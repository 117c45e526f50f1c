package com.welvelix.common.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.RemoteConfigTestSupport;
import com.welvelix.common.track.handler.BaseTrackHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.config.ConfigServer;

/**
 * The event whitelist and blacklist come from remote config (com_EventWhitelist,
 * com_EventBlacklist) and filter what EasyTracker hands to its handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyTrackerRemoteFilterTest {
    /**
     * Static so that the static writeConfig can reach it. startServer sets it again before each
     * test.
     */
    private static Path gRoot;

    private final List<String> mSent = Collections.synchronizedList(new ArrayList<>());

    /** Started in the test's sandbox, whose TLS provider the clients use. */
    @Before
    public void startServer() throws Exception {
        // A fresh directory per test, so a config written by one test is never served to another.
        gRoot = Files.createTempDirectory("trc-track");
        ConfigServer.start(gRoot);
    }

    /**
     * The fetched config stays in the process: fetch the stand-in's own config again, which sets no
     * lists, so that later tests' apps start with none.
     */
    @After
    public void restore() throws Exception {
        ConfigServer.start(Paths.get("stubs", "servers", "config"));
        AppRemoteConfigController.getInstance().refresh();
        // Wait until the fetch has replaced the test config. The check is polled because refresh
        // returns before the fetch completes.
        waitFor("config restored", () -> AppRemoteConfigController.getInstance().getJsonArray("com_EventWhitelist", null) == null);
        // The tracker is a singleton shared with later tests, so its lists are also cleared
        // directly.
        EasyTracker.getInstance().setEventWhitelist(null);
        EasyTracker.getInstance().setEventBlacklist(null);
    }

    @Test
    public void remoteBlacklistThenWhitelistFilterEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A handler that only records event names, so the assertions see exactly what passes the
        // filter.
        EasyTracker.getInstance().init(new EasyTracker.InitConfigBuilder().setApplication(app).addHandler(new BaseTrackHandler() {
            @Override
            public void init(Application application) {
            }

            @Override
            public void sendEvent(String eventName, Map<String, String> parameterValues) {
                mSent.add(eventName);
            }

            @Override
            public void setUserProperties(List<Pair<String, String>> properties) {
            }
        }).build());

        // Each refresh goes to the server, not only once a refresh period.
        AppRemoteConfigController.getInstance().setForceRefreshMode(app, true);
        writeConfig("{\"com_EventBlacklist\": [\"agreement_dialog_show\"]}");
        // The callback is empty because the test polls for the lists instead of waiting on it.
        RemoteConfigTestSupport.init(app, () -> { });
        // Polled because the blacklist takes effect only once the fetch has finished.
        waitUntilDropped("agreement_dialog_show");
        // An event that is not on the blacklist still passes.
        assertReaches("landing_page_show");

        // A whitelist, once configured, wins: only the events it names are sent.
        writeConfig("{\"com_EventWhitelist\": [\"agreement_dialog_agree\"]}");
        AppRemoteConfigController.getInstance().refresh();
        // landing_page_show passed under the blacklist. It is dropped now only because the
        // whitelist does not name it.
        waitUntilDropped("landing_page_show");
        assertReaches("agreement_dialog_agree");
    }

    private static void writeConfig(String config) throws Exception {
        Files.write(gRoot.resolve("goodweather.json"), config.getBytes(StandardCharsets.UTF_8));
    }

    private void assertReaches(String eventId) {
        mSent.clear();
        EasyTracker.getInstance().sendEvent(eventId, null);
        // Expects exactly one delivery, since the list was cleared just before the send.
        assertEquals(Collections.singletonList(eventId), mSent);
    }

    /** The lists are set on a thread of their own once the config has been fetched. */
    private void waitUntilDropped(String eventId) throws InterruptedException {
        waitFor(eventId + " still sent", () -> {
            // Cleared on every attempt, so a send from an earlier attempt cannot count as
            // delivered.
            mSent.clear();
            EasyTracker.getInstance().sendEvent(eventId, null);
            return mSent.isEmpty();
        });
    }

    private static void waitFor(String message, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 s. The final assert re-checks the condition, so a timeout fails with
        // the message.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Each round idles the main looper, so work posted there can run while the test waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(message, condition.getAsBoolean());
    }
}
