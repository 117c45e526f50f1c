/*
 * Drives MainActivity through AppDriver against a local WeatherStandInServer that is started
 * before each test. open launches the app and taps the authorize button, and the helpers read
 * views in CityWeatherFragment. Tests wait with settleUntil until data has arrived before they
 * assert. They cover the bound fields and list sizes, the version and AQI dialogs, pull to refresh
 * producing a new response object, and the error toast when the server is stopped.
 */
package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvelix.goodweather.AppDriver;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.model.bean.DailyResponse;
import com.welvelix.goodweather.model.bean.Weather;
import com.welvelix.goodweather.model.bean.WeatherEnum;
import com.welvelix.goodweather.ui.adapter.DaysWeatherTendencyAdapter;
import com.welvelix.goodweather.ui.activity.MainActivity;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.util.List;

import stubs.weather.WeatherStandInServer;

/** The Home tab's city page filled from the weather stand-in, its dialogs, pull to refresh, and no server. */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherPageTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver and
     * server.
     */
    private final AppDriver driver = new AppDriver();
    private WeatherStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
    }

    @After
    public void tearDown() {
        // The null check covers the test that has already stopped and cleared the server itself.
        if (server != null) server.stop();
    }

    private MainActivity open() {
        driver.launch();
        driver.tap("btn_authorize");
        // top() is cast to MainActivity, so the screen in front after the authorize tap must be
        // the main activity.
        return (MainActivity) driver.top();
    }

    private View page() {
        // requireView throws if the fragment has no view yet, so the helpers are only used after
        // open.
        return driver.fragment(CityWeatherFragment.class).requireView();
    }

    private CharSequence text(int id) {
        return ((TextView) page().findViewById(id)).getText();
    }

    private int count(int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page().findViewById(id)).getAdapter();
        // A list whose adapter is not set yet counts as 0 instead of throwing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private String dialogTitle() {
        List<Dialog> dialogs = driver.dialogs();
        // Reads the last dialog in the driver's list; with no dialog open this throws
        // IndexOutOfBoundsException.
        Dialog dialog = dialogs.get(dialogs.size() - 1);
        // The title is read from the AppCompat alert layout's alertTitle view.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void cityPageIsFilledFromTheServerAndItsDialogsOpen() {
        MainActivity main = open();
        // A non-empty city name shows that the response arrived and was bound.
        driver.settleUntil(() -> text(R.id.tv_city_name).length() > 0);
        assertEquals("北京", text(R.id.tv_city_name).toString());
        // The branch depends on the device's local clock, so whether the temperature check runs
        // depends on when the test runs.
        if (LocalTime.now().getHour() < 23) {
            // the current hour's temperature, found between two of today's hours (none follows 23:00)
            assertNotEquals("--", text(R.id.tv_temperature).toString());
        }
        assertTrue(text(R.id.tv_weather).length() > 0);
        // The wind text must be a run of non-space characters ending in the wind character, a
        // single space, one or more digits and the level character.
        assertTrue(text(R.id.tv_wind).toString().matches("\\S+风 \\d级"));
        assertTrue(text(R.id.tv_aqi_num).length() > 0);
        // These counts fix the sizes the default server data yields: 24 hours, 15 days, 6 living
        // indexes and 2 alarms.
        assertEquals(24, count(R.id.rv_daily_weather_hours));
        assertEquals(15, count(R.id.rv_fifteen_days));
        assertEquals(6, count(R.id.rv_living_index));
        assertEquals(2, count(R.id.rv_alarm));
        // a day of the 15 shows the night weather's night icon
        RecyclerView days = page().findViewById(R.id.rv_fifteen_days);
        // The expected night icon is worked out from day 0's summary weather, taken straight from
        // the adapter's data.
        Weather weather = ((DaysWeatherTendencyAdapter) days.getAdapter()).getData().get(0).getInfo().getSummary().getWeather();
        ImageView night = days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_days_weather_tendency_item_night_icon);
        // getCreatedFromResId gives the resource id the ImageView's drawable was loaded from, and
        // that id is compared with the enum's night drawable.
        assertEquals(WeatherEnum.Companion.fromValue(weather.getNight_weather()).getNightDrawableResId(),
                shadowOf(night.getDrawable()).getCreatedFromResId());

        driver.tap("iv_about");
        assertEquals(main.getString(R.string.title_version_info), dialogTitle());
        // Closes the version dialog before the AQI container is tapped.
        driver.back();
        driver.tap("container_aqi");
        // The AQI dialog title is the AQI title string, then "-", then further text.
        assertTrue(dialogTitle().startsWith(main.getString(R.string.title_aqi_quality) + "-"));
    }

    @Test
    public void pullingThePageRequestsTheDataAgain() {
        // Gets the activity-scoped MainViewModel so the test can watch its daily response
        // directly.
        MainViewModel viewModel = new ViewModelProvider(open()).get(MainViewModel.class);
        driver.settleUntil(() -> viewModel.getDailyResponse().getValue() != null);
        DailyResponse first = viewModel.getDailyResponse().getValue();
        ((SmartRefreshLayout) page().findViewById(R.id.srl_weather_refresh)).autoRefresh();
        // The comparison is by reference, so any newly delivered response object counts as
        // refreshed, even with equal data.
        driver.settleUntil(() -> viewModel.getDailyResponse().getValue() != first);
        assertNotSame(first, viewModel.getDailyResponse().getValue());
    }

    @Test
    public void withoutTheServerThePageShowsTheErrorToast() {
        // The server is stopped and cleared before launch, so every request fails and tearDown
        // skips stop.
        server.stop();
        server = null;
        open();
        driver.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network request data error", ShadowToast.getTextOfLatestToast());
        // No data was bound, so the city name stays empty.
        assertEquals("", text(R.id.tv_city_name).toString());
    }
}
