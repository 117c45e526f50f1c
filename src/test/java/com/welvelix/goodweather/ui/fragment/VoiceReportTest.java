package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.business.WeatherAudioPlayer;
import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.WeatherRepository;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.audio.AudioStandInServer;
import stubs.weather.WeatherStandInServer;

/** The city page's voice button: the report's clips come from the audio stand-in and play in order, each time. */
@RunWith(RobolectricTestRunner.class)
public class VoiceReportTest {
    private WeatherStandInServer server;
    private ActivityController<CityWeatherPageTest.HostActivity> controller;
    // the files that the device's player was given, in order
    private final List<String> played = new ArrayList<>();

    @BeforeClass
    public static void registerLogTags() {
        // As AppThLogRegister registers them when the app starts.
        ThLog.addClassEncryptedTagNameMap(WeatherRepository.class, "300A0E10370204350A1F0B2C0E02081D16");
        ThLog.addClassEncryptedTagNameMap(AudioRepository.class, "261A0B0D30351317001C0D2B08041E");
        ThLog.addClassEncryptedTagNameMap(MainViewModel.class, "2A0E060A090E13102200003A0B");
        ThLog.addClassEncryptedTagNameMap(WeatherAudioPlayer.class, "300A0E10370204261A0B0D30371A06160A16");
    }

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        AudioStandInServer.start();
        // the device plays a file that is there, for 20 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            String path = ReflectionHelpers.getField(dataSource, "dataSource");
            played.add(path);
            return new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(20, 0) : null;
        });
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    @Test
    public void voiceButtonFetchesTheClipsAndPlaysThemInOrderEachTime() throws Exception {
        AppContext.set(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(CityWeatherPageTest.HostActivity.class).setup();
        CityWeatherPageTest.HostActivity activity = controller.get();
        waitFor(() -> activity.viewModel.getDailyResponse().getValue() != null);

        activity.findViewById(R.id.v_voice_play).performClick();
        waitFor(() -> played.size() == 12);
        // the clips of the current response, as the stand-in made them, in the report's order
        List<String> clips = new ArrayList<>();
        for (String path : played) {
            String served = path.substring(path.lastIndexOf("/audio/") + 1);
            assertArrayEquals(served, AudioStandInServer.clip(served), Files.readAllBytes(Paths.get(path)));
            clips.add(served.substring(0, served.lastIndexOf('/')));
        }
        assertEquals(Arrays.asList("audio/waistcoat", "audio/area", "audio/day_type", "audio/skycon",
                "audio/temperature", "audio/temperature", "audio/temperature", "audio/temperature",
                "audio/wind_direction", "audio/wind_power", "audio/aqi", "audio/aqi"), clips);
        List<String> first = new ArrayList<>(played);

        // missing clips are fetched again, and the report plays a second time
        deleteTree(new File(first.get(0).substring(0, first.get(0).lastIndexOf("/audio/") + 7)));
        played.clear();
        activity.findViewById(R.id.v_voice_play).performClick();
        waitFor(() -> played.size() == 12);
        assertEquals(first, played);
        for (String path : played) {
            String served = path.substring(path.lastIndexOf("/audio/") + 1);
            assertArrayEquals(served, AudioStandInServer.clip(served), Files.readAllBytes(Paths.get(path)));
        }
    }
}
