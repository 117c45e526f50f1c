/*
 * Runs the app-update flow under Robolectric. Each test publishes a remote config offering version
 * 4.3.0 (code 180) through ConfigServer and waits until the app has fetched it. It then calls
 * UpdateController.checkNewVersion and inspects the UpdateDialogFragment that is shown. The tests
 * cover a foreground download whose MD5 matches, which ends in an install prompt for the same
 * bytes, and an MD5 mismatch, which leaves no file and no prompt. They also cover a finished
 * background download offered as Install, the daily frequency rule, a minimum Android version, and
 * Not now versus Skip. setUp serves a 40,000-byte file as the APK and initialises the controller
 * as version 172, and the remote config state is reset after each test.
 */
package com.welvelix.common.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.RemoteConfigTestSupport;
import com.welvelix.common.remoteconfig.TrcCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.config.ConfigServer;

/**
 * A config offering a newer version: the update dialog, the download from the stand-in with its
 * MD5 check and the install prompt, and Skip.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    /**
     * Its path part, files/update.apk, matches the file setUp writes under mRoot, which
     * ConfigServer serves.
     */
    private static final String DOWNLOAD_URL = "https://config.region-one.example/files/update.apk";
    private Application mApp;
    private Path mRoot;
    /**
     * The APK content served for download; install checks compare against it byte for byte.
     */
    private byte[] mApk;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mRoot = Files.createTempDirectory("update");
        mApk = new byte[40_000];
        // A varying fill, so a truncated or shifted copy fails the byte comparison.
        for (int i = 0; i < mApk.length; i++) {
            mApk[i] = (byte) (i * 31);
        }
        Files.createDirectories(mRoot.resolve("files"));
        Files.write(mRoot.resolve("files").resolve("update.apk"), mApk);
        // Serves mRoot, which holds both the APK and the goodweather.json config that offerUpdate
        // writes later.
        ConfigServer.start(mRoot);
        // Let the app's own start-up fetch (from an earlier folder) finish before the test's config.
        Thread.sleep(500);
        // Version code 172 is below the offered 180, so the config counts as a newer version; the
        // image callbacks do nothing, so no image ever loads.
        UpdateController.getInstance().init(new UpdateController.UpdateInitParamCallback() {
            @Override public boolean isInChinaMainLand() { return false; }
            @Override public String getAppName() { return "Good Weather"; }
            @Override public int getVersionCode() { return 172; }
            @Override public int getNotificationIconResId() { return android.R.drawable.stat_sys_download; }
            @Override public int getNotificationIconBgColor() { return 0xFF2196F3; }
            @Override public void loadImage(String url, ImageView imageView) { }
            @Override public void preloadImage(String url) { }
        });
    }

    @After
    public void resetRemoteConfig() {
        // Clears the remote config state so the next test's fetch starts fresh.
        RemoteConfigTestSupport.reset(mApp);
    }

    @Test
    public void updateDownloadsChecksMd5AndAsksToInstall() throws Exception {
        // Foreground mode with the APK's real MD5, so the downloaded file passes the check.
        offerUpdate("DownloadForeground", ConfigServer.md5(mApk));
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        UpdateDialogFragment dialog = checkNewVersion(activity);
        assertNotNull(dialog);
        TextView title = dialog.getView().findViewById(R.id.tv_title);
        assertEquals(mApp.getString(R.string.update_title_with_version, "4.3.0"), title.getText().toString());
        // Two rows, one for each entry of LatestVersionDescription.
        assertEquals(2, ((ListView) dialog.getView().findViewById(R.id.lv_update)).getAdapter().getCount());
        // With no image URL the image stays hidden when the screen turns, on a tall screen too.
        RuntimeEnvironment.setQualifiers("+h700dp");
        dialog.onConfigurationChanged(mApp.getResources().getConfiguration());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.iv_indicate_image).getVisibility());

        // The positive button records a start intent for the foreground download service, which
        // startDownloadService then runs.
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        ServiceController<DownloadForegroundService4Update> service = startDownloadService();
        // The service stopping itself marks the end of the download and the MD5 check.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reading the install intent's data through the content resolver proves the prompt points
        // at the complete downloaded file.
        try (InputStream in = mApp.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(mApk, readAll(in));
        }
    }

    @Test
    public void md5MismatchDeletesTheFileAndAsksNothing() throws Exception {
        // An MD5 that differs from the file's own, so the check must fail.
        offerUpdate("DownloadForeground", "0123456789abcdef0123456789abcdef");
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        checkNewVersion(activity).getView().findViewById(R.id.btn_positive).performClick();
        ServiceController<DownloadForegroundService4Update> service = startDownloadService();
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

        assertNull(shadowOf(mApp).getNextStartedActivity());
        // The download folder under the external cache; after the failed check it is missing or
        // empty.
        File folder = new File(mApp.getExternalCacheDir(), "update_download");
        String[] left = folder.list();
        // File.list returns null when the folder does not exist, which also passes.
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void backgroundDownloadIsOfferedForInstallOnTheNextCheck() throws Exception {
        // Builds the info a background download is started with, so the service can be run
        // directly without clicking through a dialog.
        UpdateController.VersionInfo versionInfo = new UpdateController.VersionInfo();
        versionInfo.versionCode = 180;
        versionInfo.versionName = "4.3.0";
        versionInfo.updateMode = UpdateController.UpdateMode.DownloadBackground;
        versionInfo.downloadUrl = DOWNLOAD_URL;
        versionInfo.MD5 = ConfigServer.md5(mApk);
        // Same update_download folder that the mismatch test inspects.
        versionInfo.apkFilePath = new File(new File(mApp.getExternalCacheDir(), "update_download"), "update.apk").getPath();
        // The work that DownloadBackgroundService4Update.startDownloadApk enqueues.
        Intent work = new Intent(mApp, DownloadBackgroundService4Update.class).putExtra("version_info", versionInfo);
        // onHandleWork runs synchronously on the test thread, so the file is on disk before the
        // next check.
        Robolectric.buildService(DownloadBackgroundService4Update.class).create().get().onHandleWork(work);

        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        UpdateDialogFragment dialog = checkNewVersion(activity);
        // The button reads Install because the APK has already been downloaded.
        assertEquals(mApp.getString(R.string.install), ((TextView) dialog.getView().findViewById(R.id.btn_positive)).getText().toString());
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        Intent install = shadowOf(mApp).getNextStartedActivity();
        try (InputStream in = mApp.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(mApk, readAll(in));
        }
        // Skip on the downloaded apk's dialog remembers its version.
        checkNewVersion(activity).getView().findViewById(R.id.btn_skip).performClick();
        // Skip stores the offered version code 180 in the UpdateController preferences.
        assertEquals(180L, prefs().getLong("SkippedLatestVersionCode", 0));
    }

    @Test
    public void dailyCheckRunsAfterADayAndASkippedCheckKeepsTheLastCheckTime() throws Exception {
        // OpenUrl mode with daily frequency, so no download is involved.
        offerUpdate("OpenUrl", null, "Daily");
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // 23 hours ago is less than a day, so no dialog appears and the skipped check must leave
        // LastCheckTime as it was.
        long hoursAgo = System.currentTimeMillis() - 23 * 3600 * 1000L;
        prefs().edit().putLong("LastCheckTime", hoursAgo).commit();
        assertNull(checkNewVersion(activity));
        assertEquals(hoursAgo, prefs().getLong("LastCheckTime", 0));
        // Moving it two hours earlier makes it 25 hours ago, over a day, so the next check shows
        // the dialog.
        prefs().edit().putLong("LastCheckTime", hoursAgo - 2 * 3600 * 1000L).commit();
        assertNotNull(checkNewVersion(activity));
    }

    @Test
    public void aDeviceBelowTheMinimumAndroidVersionIsOfferedNothing() throws Exception {
        // The minimum is one above the device's SDK level, so this device is too old for the
        // offer.
        offerUpdate("OpenUrl", null, "Launch", Build.VERSION.SDK_INT + 1);
        assertNull(checkNewVersion(Robolectric.setupActivity(AppCompatActivity.class)));
    }

    @Test
    public void skipIsRemembered() throws Exception {
        offerUpdate("OpenUrl", null);
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // Not now dismisses the dialog but keeps the offer, so the next check shows it again.
        checkNewVersion(activity).getView().findViewById(R.id.btn_not_now).performClick();
        // "Not now" asks again on the next check; Skip does not.
        checkNewVersion(activity).getView().findViewById(R.id.btn_skip).performClick();
        // Lets the dismissal and the saved skip finish on the main looper before checking again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(checkNewVersion(activity));
        // Skip only closes the dialog; the hosting activity stays open.
        assertFalse(activity.isFinishing());
    }

    private ServiceController<DownloadForegroundService4Update> startDownloadService() {
        Intent intent = shadowOf(mApp).getNextStartedService();
        assertNotNull(intent);
        // Builds the service from the recorded intent and delivers it as start command id 1.
        return Robolectric.buildService(DownloadForegroundService4Update.class, intent).create().startCommand(0, 1);
    }

    private static UpdateDialogFragment checkNewVersion(AppCompatActivity activity) {
        UpdateController.getInstance().checkNewVersion(activity);
        // The dialog is added by a fragment transaction, so the main looper is idled before the
        // lookup; null means no dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (UpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment");
    }

    private SharedPreferences prefs() {
        // The preferences file where the controller keeps LastCheckTime and
        // SkippedLatestVersionCode.
        return mApp.getSharedPreferences("UpdateController", Context.MODE_PRIVATE);
    }

    private void offerUpdate(String mode, String md5) throws Exception {
        offerUpdate(mode, md5, "Launch");
    }

    /** Puts a config offering 4.3.0 (code 180) on the stand-in and fetches it as the app does. */
    private void offerUpdate(String mode, String md5, String frequency) throws Exception {
        // A minimum of 0 is below any SDK level, so the offer applies to the device.
        offerUpdate(mode, md5, frequency, 0);
    }

    private void offerUpdate(String mode, String md5, String frequency, int minAndroidVersion) throws Exception {
        // The com_AppUpdate block carries the offer; the MD5 key is left out entirely when md5 is
        // null.
        String config = "{\"com_VersionId\": 9, \"com_AppUpdate\": {"
                + "\"LatestVersionCode\": 180, \"LatestVersionName\": \"4.3.0\","
                + "\"LatestVersionDescription\": [\" Faster \", \"Fixes\"],"
                + "\"LatestVersionUpdateMode\": \"" + mode + "\", \"LatestVersionFrequencyMode\": \"" + frequency + "\","
                + "\"LatestVersionDownloadUrl\": \"" + DOWNLOAD_URL + "\""
                + (md5 == null ? "" : ", \"LatestVersionApkMd5\": \"" + md5 + "\"")
                + ", \"LatestVersionMinAndroidVersionCode\": " + minAndroidVersion + "}}";
        byte[] bytes = config.getBytes(StandardCharsets.UTF_8);
        // Overwrites the previous test's config at the path ConfigServer serves.
        Files.write(mRoot.resolve("goodweather.json"), bytes);
        AtomicBoolean refreshed = new AtomicBoolean();
        // Re-initialises remote config with a callback that records a finished refresh.
        RemoteConfigTestSupport.init(mApp, () -> refreshed.set(true));
        // The config ID the app records must equal the MD5 of these bytes, which ties the fetch to
        // this exact config.
        String versionTag = ConfigServer.md5(bytes);
        // Fetched, and the controller has dropped what it read from the earlier config.
        BooleanSupplier fetched = () -> refreshed.get() && versionTag.equals(TrcCache.getLastConfigId(mApp));
        // Up to three waits of 12 s each; only the third must succeed, and earlier ones may time
        // out without failing.
        for (int i = 0; i < 3 && !fetched.getAsBoolean(); i++) {
            // Like the main screen, refresh again when the first fetch did not get through.
            if (i > 0) {
                AppRemoteConfigController.getInstance().refresh();
            }
            waitFor(fetched, i == 2);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        return in.readAllBytes();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, true);
    }

    private static void waitFor(BooleanSupplier condition, boolean mustHold) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 12_000;
        // Idles the main looper each round so callbacks that background work posts there can run.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // When mustHold is false a timeout is allowed and the caller checks the condition itself.
        assertTrue("timed out", !mustHold || condition.getAsBoolean());
    }
}
