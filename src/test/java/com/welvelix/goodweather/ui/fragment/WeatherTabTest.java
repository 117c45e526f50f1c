/*
 * Opens the Weather tab after authorizing, and in setUp waits until the date strip's adapter has
 * items. Each test then works with the tab fragment, its day pager and child page fragments, and
 * the activity's MainViewModel. The tests check that the 15 days appear in both the strip and the
 * pager, and that a date tap moves the pager and the selection. They also check that a day's AQI
 * label opens AirQualityActivity with that day's values. The last two tests cover the strip's
 * hidden state driven through WeatherViewModel and the night rule around today's sunrise and
 * sunset.
 */
package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.goodweather.AppDriver;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.model.bean.AqiEnum;
import com.welvelix.goodweather.model.bean.DailyInfo;
import com.welvelix.goodweather.model.bean.DailyResponse;
import com.welvelix.goodweather.ui.activity.AirQualityActivity;
import com.welvelix.goodweather.ui.activity.MainActivity;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;
import com.welvelix.goodweather.ui.viewmodel.WeatherViewModel;
import com.welvelix.goodweather.ui.widget.ArcProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.weather.WeatherStandInServer;

/**
 * The Weather tab on the stand-in server's days: the date strip and the day pager, a date tap, and a day's AQI
 * label opening the air-quality screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTabTest {
    private final AppDriver driver = new AppDriver();
    private WeatherStandInServer server;
    /**
     * tab and viewModel are set in setUp and shared by the helpers and every test.
     */
    private WeatherFragment tab;
    private MainViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        driver.launch();
        driver.tap("btn_authorize");
        // The weather tab is tapped by its view id name so that WeatherFragment exists before it
        // is looked up.
        driver.tap("fragment_weather");
        tab = driver.fragment(WeatherFragment.class);
        viewModel = new ViewModelProvider((MainActivity) driver.top()).get(MainViewModel.class);
        // dates() is called twice because the adapter may still be null early on; the wait ends
        // once at least one date is bound.
        driver.settleUntil(() -> dates().getAdapter() != null && dates().getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView dates() {
        return tab.requireView().findViewById(R.id.rv_weather_date);
    }

    private ViewPager2 pager() {
        return tab.requireView().findViewById(R.id.vp_weather_day);
    }

    private View page(int position) {
        // Finds the page fragment by the tag the pager's fragment adapter gives it: "f" followed
        // by the item id, which is the position unless ids are overridden. A page that has not
        // been created yet gives null, and requireView then throws.
        return tab.getChildFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    @Test
    public void weatherTabShowsTheServersDaysAndADateTapTurnsThePager() {
        DailyResponse response = viewModel.getDailyResponse().getValue();
        assertEquals(15, response.getDaily_data().size());
        assertEquals(15, dates().getAdapter().getItemCount());
        assertEquals(15, pager().getAdapter().getItemCount());
        // today first: the strip says so, and today's page shows the min~max range
        TextView week = dates().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_weather_date_item_week);
        // Position 0 of the strip carries the today label.
        assertEquals("今天", week.getText().toString());
        DailyInfo today = response.getDaily_data().get(0);
        // Today's page joins the minimum and maximum with "~" and ends with "°", e.g. 18 and 26
        // give "18~26°".
        assertEquals(today.getSummary().getTemperature().getMin_temperature() + "~"
                        + today.getSummary().getTemperature().getMax_temperature() + "°",
                ((TextView) page(0).findViewById(R.id.tv_daily_weather_temperature)).getText().toString());

        // Taps the fourth date; settle lets the pager move and the selection state update before
        // the checks.
        dates().findViewHolderForAdapterPosition(3).itemView.performClick();
        driver.settle();
        assertEquals(3, pager().getCurrentItem());
        assertTrue(dates().findViewHolderForAdapterPosition(3).itemView.isSelected());
        // Selection moves with the tap: only the tapped date is selected, and day 0 no longer is.
        assertFalse(dates().findViewHolderForAdapterPosition(0).itemView.isSelected());
        DailyInfo fourth = response.getDaily_data().get(3);
        // Days other than today show day and night temperatures instead of the minimum and
        // maximum, e.g. 25 and 18 give the day marker, "25°~", the night marker, then "18°".
        assertEquals("白" + fourth.getSummary().getTemperature().getDay_temperature() + "°~夜"
                        + fourth.getSummary().getTemperature().getNight_temperature() + "°",
                ((TextView) page(3).findViewById(R.id.tv_daily_weather_temperature)).getText().toString());
    }

    @Test
    public void aDaysAqiLabelOpensTheAirQualityScreenWithThatDaysValues() {
        // Jumps to the third day without smooth scrolling; settle lets that page's fragment be
        // created so page(2) can find it.
        pager().setCurrentItem(2, false);
        driver.settle();
        DailyInfo day = viewModel.getDailyResponse().getValue().getDaily_data().get(2);
        TextView label = page(2).findViewById(R.id.tv_daily_weather_quality);
        // The label's expected text is the name of the AqiEnum matched from the day's quality
        // string.
        AqiEnum level = AqiEnum.Companion.fromValue(day.getSummary().getQuality().getAqi_detail().getQuality());
        assertEquals(level.getCnName(), label.getText().toString());

        label.performClick();
        driver.settle();
        // assertSame on the class requires the screen on top to be exactly AirQualityActivity.
        assertSame(AirQualityActivity.class, driver.top().getClass());
        AirQualityActivity screen = (AirQualityActivity) driver.top();
        // The area name is fixed by the server's data, not by the chosen day.
        assertEquals("海淀区", ((TextView) screen.findViewById(R.id.tv_air_quality_area)).getText().toString());
        // The arc's progress must equal the day's AQI string parsed as a float, with zero
        // tolerance.
        assertEquals(Float.parseFloat(day.getSummary().getQuality().getAqi_detail().getAqi()),
                ((ArcProgress) screen.findViewById(R.id.ap_air_quality_index)).getProgress(), 0f);
        assertEquals(screen.getString(level.getDescriptionResId()),
                ((TextView) screen.findViewById(R.id.tv_air_quality_description)).getText().toString());
        RecyclerView details = screen.findViewById(R.id.rv_air_quality_detail);
        // Six detail rows are expected, and the PM2.5 value is read from the row at position 1.
        assertEquals(6, details.getAdapter().getItemCount());
        // the second row is PM2.5
        TextView pm25 = details.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_air_quality_detail_item_value);
        assertEquals(day.getSummary().getQuality().getAqi_detail().getPm2_5(), pm25.getText().toString());
        RecyclerView advice = screen.findViewById(R.id.rv_air_quality_advice);
        // The advice list has one row for each health-advice entry of the day.
        assertEquals(day.getSummary().getHealth_advice().size(), advice.getAdapter().getItemCount());
    }

    @Test
    public void theDateStripCountsAsHiddenOnceTheContentHasSlidUp() {
        WeatherViewModel tabModel = new ViewModelProvider(tab).get(WeatherViewModel.class);
        // The hidden state changes only after the animation runs, so checkDateViewIsHide is polled
        // with settleUntil rather than asserted at once.
        tabModel.updateHideDateViewAnimator(true);
        driver.settleUntil(() -> tab.checkDateViewIsHide());
        assertTrue(tab.checkDateViewIsHide());
        tabModel.updateShowDateViewAnimator(true);
        driver.settleUntil(() -> !tab.checkDateViewIsHide());
        assertFalse(tab.checkDateViewIsHide());
    }

    @Test
    public void nightIsUpToTodaysSunriseAndFromItsSunset() {
        DailyInfo today = viewModel.getDailyResponse().getValue().getDaily_data().get(0);
        // sun_begin_end holds two "HH:mm" times joined by a bar, which must be escaped because
        // split takes a regex.
        String[] sun = today.getSummary().getQuality().getSun_begin_end().split("\\|");
        // The summary time is used as today's midnight in milliseconds, and both sun times are
        // offsets from it.
        long midnight = today.getSummary().getTime();
        // For example, "07:28" is 448 minutes, so sunrise lands 26,880,000 ms after midnight.
        long sunrise = midnight + minutes(sun[0]) * 60_000L;
        long sunset = midnight + minutes(sun[1]) * 60_000L;
        // These checks fix the edges: the sunrise instant is still night and one millisecond later
        // is day, while one millisecond before sunset is day and the sunset instant is night.
        assertTrue(viewModel.checkTodayTimeIsNight(sunrise - 1));
        assertTrue(viewModel.checkTodayTimeIsNight(sunrise));
        assertFalse(viewModel.checkTodayTimeIsNight(sunrise + 1));
        assertFalse(viewModel.checkTodayTimeIsNight(sunset - 1));
        assertTrue(viewModel.checkTodayTimeIsNight(sunset));
        // the sunrise and sunset shown on today's page
        assertEquals(sun[0], ((TextView) page(0).findViewById(R.id.tv_daily_weather_sunrise_time)).getText().toString());
        assertEquals(sun[1], ((TextView) page(0).findViewById(R.id.tv_daily_weather_sunset_time)).getText().toString());
    }

    /**
     * Turns "HH:mm" into minutes since midnight, e.g. "16:51" gives 16 * 60 + 51 = 1011; input
     * with no colon throws.
     */
    private static long minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1]);
    }
}
