/*
 * Checks one daily report run from start to finish. Remote config names three preferences, the
 * test writes two of them, and the captured tracker event must carry all three. The test records
 * events through a handler given to EasyTracker and waits until DailyReportRemoteConfigHelper has
 * feature ids. It then has DailyReportController schedule the work and runs DRService by hand. The
 * server must start before RemoteConfigTestSupport.init, and the ids must be loaded before
 * dailyReportIfNeeded is called.
 */
package com.welvelix.common.dailyreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.welvelix.common.remoteconfig.RemoteConfigTestSupport;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.handler.BaseTrackHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.config.ConfigServer;

/**
 * A daily report run reports the SharedPreferences values that remote config names, through the
 * DataSender that DailyReportController gives FeatureReportController.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {
    /**
     * One file's three preferences are requested with their types. The test writes theme and
     * launches but never never_set, so the third entry shows what the report sends for an absent
     * key.
     */
    private static final String CONFIG = "{\"com_DailyReport\": {\"FeatureIds\": [\"PreferenceReport\"],"
            + " \"PreferenceReportParameter\": ["
            + "{\"file_name\": \"settings\", \"key\": \"theme\", \"type\": \"string\"},"
            + "{\"file_name\": \"settings\", \"key\": \"launches\", \"type\": \"int\"},"
            + "{\"file_name\": \"settings\", \"key\": \"never_set\", \"type\": \"boolean\"}]}}";

    /** Started in the test's sandbox, whose TLS provider the clients use. */
    @Before
    public void startServer() throws Exception {
        // ConfigServer is restarted on a new temporary directory that holds only CONFIG, as
        // goodweather.json.
        Path root = Files.createTempDirectory("trc-dr");
        Files.write(root.resolve("goodweather.json"), CONFIG.getBytes(StandardCharsets.UTF_8));
        ConfigServer.start(root);
    }

    /** Later tests' apps fetch the stand-in's own config again. */
    @After
    public void restoreServer() throws Exception {
        ConfigServer.start(Paths.get("stubs", "servers", "config"));
    }

    @Test
    public void dailyReportRunSendsConfiguredPreferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both values are stored before the report reads them.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("theme", "dark").putInt("launches", 3).commit();
        Map<String, Map<String, String>> sent = new HashMap<>();
        // The handler only records events; a second event with the same name would overwrite the
        // first in sent.
        EasyTracker.getInstance().init(new EasyTracker.InitConfigBuilder().setApplication(app).addHandler(new BaseTrackHandler() {
            @Override
            public void init(Application application) {
            }

            @Override
            public void sendEvent(String eventName, Map<String, String> parameterValues) {
                sent.put(eventName, parameterValues);
            }

            @Override
            public void setUserProperties(List<Pair<String, String>> properties) {
            }
        }).build());
        RemoteConfigTestSupport.init(app, () -> { });
        // Config arrives asynchronously, so the loop idles the main looper to deliver callbacks
        // and polls for up to 30 seconds. On timeout it just falls through, and the job assertions
        // fail instead.
        long deadline = System.currentTimeMillis() + 30_000;
        while (DailyReportRemoteConfigHelper.getFeatureIds() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // First use two days ago, never reported: the run is started as a job.
        DailyReportController.getInstance().init(null, System.currentTimeMillis() - 2 * 24 * 3600_000L);
        DailyReportController.getInstance().dailyReportIfNeeded(app);
        // Exactly one pending job, and it is for DRService, so dailyReportIfNeeded scheduled work
        // rather than reporting inline.
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(DRService.class.getName(), jobs.get(0).getService().getClassName());

        // The job body is called here directly, not through JobScheduler, and its event must be in
        // sent when the call returns.
        Robolectric.buildService(DRService.class).create().get().onHandleWork(new Intent());
        Map<String, String> expected = new HashMap<>();
        expected.put("settings__theme", "dark");
        expected.put("settings__launches", "3");
        // Each key is the file name and the key joined by two underscores. The unset boolean is
        // reported as DEFAULT, not false.
        expected.put("settings__never_set", "DEFAULT");
        assertEquals(expected, sent.get("DailyReport_PreferenceReport"));
    }
}
