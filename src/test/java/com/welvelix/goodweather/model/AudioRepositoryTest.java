package com.welvelix.goodweather.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.welvelix.goodweather.model.bean.Aqi;
import com.welvelix.goodweather.model.bean.CityInfo;
import com.welvelix.goodweather.model.bean.Quality;
import com.welvelix.goodweather.model.bean.SpeechAudioEntity;
import com.welvelix.goodweather.model.bean.Summary;
import com.welvelix.goodweather.model.bean.Temperature;
import com.welvelix.goodweather.model.bean.Weather;
import com.welvelix.goodweather.model.bean.Wind;
import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.audio.AudioStandInServer;

/** The clip list that the voice report is made of: names by day and night, temperature sign, wind power. */
@RunWith(RobolectricTestRunner.class)
public class AudioRepositoryTest {
    private static final CityInfo CITY = new CityInfo("北京市", "北京", "海淀区", "101010200", "110108", "一线",
            "116.298", "39.959", "52", "8");
    private TimeZone mTimeZone;

    @Before
    public void setUp() throws Exception {
        AudioStandInServer.start();
        // the local time of day is noon, so a day from 06:00 to 18:00 is always on
        mTimeZone = TimeZone.getDefault();
        // The offset is 12 minus the current UTC hour. At 15:40 UTC that gives UTC-3, so the local
        // time is 12:40. The offset stays between -11 and +12, and the minutes are not shifted.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    @After
    public void tearDown() {
        // Puts back the zone saved in setUp, so later tests in the same JVM see the real default.
        TimeZone.setDefault(mTimeZone);
    }

    /** The clips as "folder/name", checking that each was stored as the stand-in made it. */
    private static List<String> clips(Summary summary) throws Exception {
        // The lambda is the suspend call with its continuation. runBlocking waits on the test
        // thread until the entity is built.
        SpeechAudioEntity entity = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                new AudioRepository(new WeatherRemoteDataSource()).assembleVoiceInformation(CITY, summary, cont));
        List<String> clips = new ArrayList<>();
        for (String path : entity.getSpeechContentList()) {
            // Keeps the path from its last "/audio/" onward, without the leading slash. For
            // example, ".../audio/area/110108.mp3" becomes "audio/area/110108.mp3". With no
            // "/audio/" the index is -1 + 1 = 0, and the whole path is kept.
            String served = path.substring(path.lastIndexOf("/audio/") + 1);
            assertArrayEquals(served, AudioStandInServer.clip(served), Files.readAllBytes(Paths.get(path)));
            // Drops the "audio/" prefix and the ".mp3" suffix, so "audio/area/110108.mp3" becomes
            // "area/110108".
            clips.add(served.substring("audio/".length(), served.length() - ".mp3".length()));
        }
        return clips;
    }

    private static Summary summary(Temperature temperature, Weather weather, Wind wind, Quality quality) {
        // The three lists are empty and the timestamp is now, so only the four given parts can add
        // clips.
        return new Summary(temperature, weather, wind, quality, Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), System.currentTimeMillis());
    }

    @Test
    public void dayReportUsesTheDayWindAndARangeOfPower() throws Exception {
        // Only the AQI's last field, "good", shows up in the expected clips, as "aqi/good".
        Aqi aqi = new Aqi("42", "42", "0.4", "3", "海淀区", "60", "20", "18", "30", "55", "", "good");
        // The sun times 06:00|18:00 put the noon set up in setUp inside the day. So the day wind
        // "3-4级" gives "w3_4" and the night wind is not used.
        List<String> clips = clips(summary(new Temperature("12", "3", null, null), new Weather("clear", "cloudy"),
                new Wind("north_wind", "west_wind", "3-4级", "2级"), new Quality(aqi, "32%", "弱", "1024hPa", "06:00|18:00")));
        // without explicit bounds the day and night temperatures give them
        assertEquals(Arrays.asList("waistcoat/good-weather", "area/110108", "day_type/day_to_night",
                "skycon/clear_to_cloudy", "temperature/min_temperature", "temperature/t3",
                "temperature/max_temperature", "temperature/t12", "wind_direction/north_wind",
                "wind_power/w3_4", "aqi/aqi", "aqi/good"), clips);
    }

    @Test
    public void nightReportUsesTheNightWindAndSignedTemperatures() throws Exception {
        // no sun times: the whole day counts as night; no air quality: no AQI clips
        List<String> clips = clips(summary(new Temperature("0", "-8", "-5", "-1"), new Weather("clear", "clear"),
                new Wind("north_wind", "west_wind", "3-4级", "2级"), null));
        // The explicit bounds "-5" and "-1" win over the day and night values "0" and "-8". A
        // minus sign gives the "tn" prefix. A clear day and clear night give one "skycon/clear"
        // clip, and the night wind "2级" gives "w2".
        assertEquals(Arrays.asList("waistcoat/good-weather", "area/110108", "day_type/night_to_day",
                "skycon/clear", "temperature/min_temperature", "temperature/tn5",
                "temperature/max_temperature", "temperature/tn1", "wind_direction/west_wind",
                "wind_power/w2"), clips);
    }
}
