package com.welvelix.goodweather.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.room.Room;

import com.welvelix.goodweather.common.ConfigHost;
import com.welvelix.goodweather.model.bean.AreaParamInfo;
import com.welvelix.goodweather.model.bean.CityInfo;
import com.welvelix.goodweather.model.bean.DailyResponse;
import com.welvelix.goodweather.model.bean.HourWeatherInfo;
import com.welvelix.goodweather.model.bean.Summary;
import com.welvelix.goodweather.model.repository.WeatherRepository;
import com.welvelix.goodweather.model.repository.datasource.local.LocalDataSource;
import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import stubs.weather.WeatherStandInServer;

/** WeatherRepository over the stand-in and an in-memory Room database: storing, cache time, error envelope. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRepositoryTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;
    private static WeatherStandInServer server;
    private Application app;
    private AppDatabase db;
    private LocalDataSource local;
    private WeatherRepository repository;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WeatherStandInServer.startDefault();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new in-memory database each test keeps tests independent. tearDown closes it.
        db = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).build();
        local = new LocalDataSource(db.attentionCityDao(), db.dailySummaryDao(), db.hourWeatherDao());
        repository = new WeatherRepository(local, new WeatherRemoteDataSource());
    }

    @After
    public void tearDown() {
        db.close();
    }

    /** Runs a suspend call off the main thread while the main looper runs what it posts (the error toast). */
    @SuppressWarnings("unchecked")
    static <T> T await(Function1<Continuation<? super T>, Object> call) throws Exception {
        // The call runs on a pool thread, so the test thread stays free to run the main looper. An
        // InterruptedException is wrapped, because the supplier cannot throw checked exceptions.
        CompletableFuture<T> future = CompletableFuture.supplyAsync(() -> {
            try {
                return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, cont) -> call.invoke((Continuation<? super T>) cont));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        // Runs the main looper's queued work every 5 ms until the call is done, so anything the
        // call posts to the main thread runs meanwhile. future.get then returns the result, or
        // rethrows a failure wrapped in an ExecutionException.
        while (!future.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return future.get();
    }

    private DailyResponse refresh(boolean force, String area) throws Exception {
        // Only an area name is given; the location and spot are null.
        return await(cont -> repository.refreshLocalData$goodweather(force, new AreaParamInfo(area, null), null, null, cont));
    }

    @Test
    public void fetchedDaysAreStoredAndASecondFetchReplacesThem() throws Exception {
        // The second pass must leave the same counts: 1 city, 15 days and 15 × 24 = 360 hours. So
        // a second fetch replaces the stored rows instead of adding to them.
        for (int i = 0; i < 2; i++) {
            DailyResponse response = await(cont -> repository.getDailyResponse(new AreaParamInfo("海淀区", null), null, null, cont));
            assertNotNull(response);
            List<CityInfo> cities = await(cont -> local.getAllAttentionCities(cont));
            assertEquals(1, cities.size());
            assertEquals(response.getCity_info(), cities.get(0));
            List<Summary> days = await(cont -> local.getAllDailySummaryByAreaCode("110108", cont));
            assertEquals(15, days.size());
            // every field, the AQI detail and the alarm, index and advice lists read back as sent
            assertEquals(response.getDaily_data().get(0).getSummary(), days.get(0));
            List<HourWeatherInfo> hours = await(cont -> local.getAllHourWeatherByAreaCode("110108", cont));
            assertEquals(15 * 24, hours.size());
        }
    }

    @Test
    public void refreshWithinADayKeepsTheLocalDataUnlessForced() throws Exception {
        // A last-update time of 0 makes the first refresh count as more than a day old, so it
        // fetches.
        ConfigHost.setLastUpdateLocalDataFromRemoteSourceTime(app, 0L);
        assertNotNull(refresh(false, "海淀区"));
        long stored = ConfigHost.getLastUpdateLocalDataFromRemoteSourceTime(app);
        // The stored time must be within 60 s of now.
        assertEquals(System.currentTimeMillis(), stored, 60000);
        // within a day: nothing fetched; forced: fetched
        assertNull(refresh(false, "天河区"));
        // A forced refresh ignores the recent time and returns the new area's code, 440106.
        assertEquals("440106", refresh(true, "天河区").getCity_info().getArea_code());
        // more than a day after the last fetch: fetched again
        ConfigHost.setLastUpdateLocalDataFromRemoteSourceTime(app, System.currentTimeMillis() - DAY - 1000);
        // The time is set one day and one second back, just past the one-day limit.
        assertEquals("440106", refresh(false, "天河区").getCity_info().getArea_code());
    }

    @Test
    public void errorEnvelopeShowsToastAndKeepsStoreAndTime() throws Exception {
        // The time 1234 is set so the check below can show that the error left it unchanged.
        ConfigHost.setLastUpdateLocalDataFromRemoteSourceTime(app, 1234L);
        assertNull(refresh(true, "Atlantis"));
        assertEquals("Network request data error", ShadowToast.getTextOfLatestToast());
        assertEquals(1234L, ConfigHost.getLastUpdateLocalDataFromRemoteSourceTime(app));
        // With a fresh database and a failed fetch, no city is stored.
        assertEquals(0, ((List<?>) await(cont -> local.getAllAttentionCities(cont))).size());
    }
}
