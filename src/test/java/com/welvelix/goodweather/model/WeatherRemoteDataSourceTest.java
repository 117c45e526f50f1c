package com.welvelix.goodweather.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvelix.goodweather.model.bean.AreaParamInfo;
import com.welvelix.goodweather.model.bean.DailyResponse;
import com.welvelix.goodweather.model.bean.LocationParamInfo;
import com.welvelix.goodweather.model.bean.Result;
import com.welvelix.goodweather.model.bean.SpotParamInfo;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import stubs.weather.WeatherStandInServer;

/** The remote data source against the weather stand-in: which parameter source it sends. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRemoteDataSourceTest {
    private static WeatherStandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = WeatherStandInServer.startDefault();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the Result unchecked, so a caller can inspect an error as well as a success.
     */
    static Result<DailyResponse> fetch(AreaParamInfo area, LocationParamInfo location, SpotParamInfo spot) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> new WeatherRemoteDataSource().getDailyResponse(area, location, spot, cont));
    }

    private static DailyResponse daily(AreaParamInfo area, LocationParamInfo location, SpotParamInfo spot) throws Exception {
        Result<DailyResponse> result = fetch(area, location, spot);
        // The message is the Result's string form, so a failure shows the error that came back
        // instead of the data.
        assertTrue(String.valueOf(result), result instanceof Result.Success);
        return ((Result.Success<DailyResponse>) result).getData();
    }

    @Test
    public void firstGivenParameterSourceWins() throws Exception {
        // On its own, these coordinates resolve to area code 440106, as the second and fourth
        // checks show.
        LocationParamInfo guangzhou = new LocationParamInfo(0, "113.36", "23.12");
        // area beats location, location beats spot, a blank area name falls through to the code
        assertEquals("110108", daily(new AreaParamInfo("海淀区", null), guangzhou, null).getCity_info().getArea_code());
        // Location and spot together: the code is the location's 440106, not the spot's 110108.
        assertEquals("440106", daily(null, guangzhou, new SpotParamInfo("颐和园")).getCity_info().getArea_code());
        // The spot alone resolves to 110108, which shows that the check above ignored the spot.
        assertEquals("110108", daily(null, null, new SpotParamInfo("颐和园")).getCity_info().getArea_code());
        // An empty name with code 440106 resolves by the code.
        assertEquals("440106", daily(new AreaParamInfo("", "440106"), null, null).getCity_info().getArea_code());
        // none: the server places the caller
        assertEquals("110108", daily(null, null, null).getCity_info().getArea_code());
    }
}
