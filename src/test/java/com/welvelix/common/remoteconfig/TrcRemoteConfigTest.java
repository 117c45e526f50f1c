package com.welvelix.common.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubs.config.ConfigServer;

/**
 * Remote config from the TRC stand-in over https: a fresh start fetches it, a later start gets 304
 * and keeps the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TrcRemoteConfigTest {
    /**
     * com_VersionId becomes the controller's version "7"; Obj is used to check that a 304 keeps
     * the cached object.
     */
    private static final String CONFIG = "{\"com_VersionId\": 7, \"Greeting\": \"hi\", \"Obj\": {}}";
    private static Path gRoot;

    /** The folder is set before the app starts, so the app's own start-up fetch gets the same config. */
    @BeforeClass
    public static void writeConfig() throws Exception {
        gRoot = Files.createTempDirectory("trc");
        Files.write(gRoot.resolve("goodweather.json"), CONFIG.getBytes(StandardCharsets.UTF_8));
        ConfigServer.useRoot(gRoot);
    }

    /** Started in the test's sandbox, whose TLS provider the clients use. */
    @Before
    public void startServer() throws Exception {
        ConfigServer.start(gRoot);
    }

    @After
    public void resetRemoteConfig() {
        // Later tests start up the app again, so they must find empty config and the default
        // folder.
        RemoteConfigTestSupport.reset(RuntimeEnvironment.getApplication());
    }

    @Test
    public void freshStartFetchesAndLaterStartKeepsCacheOn304() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppRemoteConfigController controller = AppRemoteConfigController.getInstance();
        String versionTag = ConfigServer.md5(CONFIG.getBytes(StandardCharsets.UTF_8));

        init(context);
        waitFor(() -> versionTag.equals(TrcCache.getLastConfigId(context)) && "7".equals(controller.getVersion()));
        assertEquals("hi", controller.getString("Greeting", null));

        // Let the app's own start-up fetch (same config) finish as well.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        // A later start: ready from the cache, then MainActivity's forced refresh gets 304.
        long lastRefreshTime = TrcCache.getLastRefreshTime(context);
        // Makes sure a new refresh time is strictly greater than the one recorded.
        Thread.sleep(5);
        // As MainActivity does before it forces a refresh.
        controller.setForceRefreshMode(context, true);
        init(context);
        assertEquals("7", controller.getVersion());
        // Kept so that, after the refresh, identity shows whether the data was replaced.
        JSONObject cached = TrcHelper.getJsonObject("Obj", null);
        controller.refresh();
        waitFor(() -> TrcCache.getLastRefreshTime(context) > lastRefreshTime);
        // 304 keeps the data loaded from the cache (a 200 would replace it).
        assertSame(cached, TrcHelper.getJsonObject("Obj", null));
        assertEquals(versionTag, TrcCache.getLastConfigId(context));
        assertEquals("7", controller.getVersion());
    }

    private static void init(Context context) {
        RemoteConfigTestSupport.init(context, () -> { });
    }

    /**
     * Callbacks arrive on the main looper, so it is drained while polling; gives up after 10
     * seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
