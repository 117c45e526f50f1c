package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import androidx.lifecycle.ViewModelProvider;

import com.welvelix.goodweather.AppDriver;
import com.welvelix.goodweather.ui.activity.MainActivity;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.audio.AudioStandInServer;
import stubs.weather.WeatherStandInServer;

/** The city page's voice button: the report's clips come from the audio stand-in and play in order, each time. */
@RunWith(RobolectricTestRunner.class)
public class VoiceReportTest {
    private final AppDriver driver = new AppDriver();
    private WeatherStandInServer server;
    // the files that the device's player was given, in order
    private final List<String> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        AudioStandInServer.start();
        // the device plays a file that is there, for 20 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // The player's data source keeps the path in the private field "dataSource", read here
            // by reflection.
            String path = ReflectionHelpers.getField(dataSource, "dataSource");
            // Every path is recorded, even one that is not a file, so played counts each attempt.
            played.add(path);
            return new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(20, 0) : null;
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        // Children go first, since File.delete fails on a non-empty directory. listFiles is null
        // for a plain file.
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    /** Taps the voice button and waits for the report's twelve clips; each is the stand-in's, byte for byte. */
    private List<String> playReport() throws Exception {
        played.clear();
        driver.tap("v_voice_play");
        // One report is twelve clips.
        driver.settleUntil(() -> played.size() == 12);
        for (String path : played) {
            // Keeps the path from "audio/" on, the name the clip is served under:
            // ".../audio/area/x" gives "audio/area/x".
            String served = path.substring(path.lastIndexOf("/audio/") + 1);
            assertArrayEquals(served, AudioStandInServer.clip(served), Files.readAllBytes(Paths.get(path)));
        }
        return new ArrayList<>(played);
    }

    @Test
    public void voiceButtonFetchesTheClipsAndPlaysThemInOrderEachTime() throws Exception {
        driver.launch();
        driver.tap("btn_authorize");
        MainViewModel viewModel = new ViewModelProvider((MainActivity) driver.top()).get(MainViewModel.class);
        driver.settleUntil(() -> viewModel.getDailyResponse().getValue() != null);

        List<String> first = playReport();
        // the clips of the current response, in the report's order
        List<String> clips = new ArrayList<>();
        for (String path : first) {
            String served = path.substring(path.lastIndexOf("/audio/") + 1);
            // Drops the last segment, leaving the clip's kind: "audio/area/x" gives "audio/area".
            clips.add(served.substring(0, served.lastIndexOf('/')));
        }
        assertEquals(Arrays.asList("audio/waistcoat", "audio/area", "audio/day_type", "audio/skycon",
                "audio/temperature", "audio/temperature", "audio/temperature", "audio/temperature",
                "audio/wind_direction", "audio/wind_power", "audio/aqi", "audio/aqi"), clips);

        // missing clips are fetched again, and the report plays a second time
        deleteTree(new File(first.get(0).substring(0, first.get(0).lastIndexOf("/audio/") + 7)));
        // The same paths in the same order show the clips were fetched again into the same place
        // and played again.
        assertEquals(first, playReport());
    }
}
