/*
 * Each test starts the server, launches the app, taps authorize and waits until the alarm list has
 * an adapter. That means the city page has loaded its data. The tests then click view holders and
 * read the resulting screen or dialog through view ids, formatted string resources and fragment
 * tags. list() looks in whichever activity is on top at that moment, and text() reads a TextView
 * under a given root.
 */
package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.goodweather.AppDriver;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.model.bean.AlarmTypeEnum;
import com.welvelix.goodweather.ui.activity.WeatherAlarmActivity;
import com.welvelix.goodweather.ui.adapter.WeatherAlarmFragmentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.weather.WeatherStandInServer;

/**
 * From the city page on the stand-in's data: an alarm row opens the alarm screen, which lists the day's alarms
 * with their type and level; a living-index item opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPageTabScreensTest {
    private final AppDriver driver = new AppDriver();
    private WeatherStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        driver.launch();
        driver.tap("btn_authorize");
        // An adapter on the alarm list marks the point where data has arrived; the tests'
        // view-holder lookups depend on it.
        driver.settleUntil(() -> list(R.id.rv_alarm).getAdapter() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView list(int id) {
        // Resolved at call time, so after navigating it searches the new top screen.
        return driver.top().findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anAlarmRowOpensTheAlarmScreenListingTheDaysAlarmsWithTypeAndLevel() {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // click needs the second alarm row to be on screen.
        list(R.id.rv_alarm).findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.settle();
        assertSame(WeatherAlarmActivity.class, driver.top().getClass());
        WeatherAlarmActivity screen = (WeatherAlarmActivity) driver.top();
        // The area is read under the activity's content root, android.R.id.content.
        assertEquals("海淀区", text(screen.findViewById(android.R.id.content), R.id.tv_air_quality_area));
        RecyclerView types = screen.findViewById(R.id.rv_weather_alarm_type);
        // The day's data holds two alarm types, listed as gale and then road icy.
        assertEquals(2, types.getAdapter().getItemCount());
        // The expected labels are built from the same format and name resources, so the test
        // follows the string resources rather than literal text.
        assertEquals(screen.getString(R.string.fill_weather_alarm_type, screen.getString(R.string.gale)),
                text(types.findViewHolderForAdapterPosition(0).itemView, R.id.tv_weather_alarm_type_name));
        assertEquals(screen.getString(R.string.fill_weather_alarm_type, screen.getString(R.string.road_icy)),
                text(types.findViewHolderForAdapterPosition(1).itemView, R.id.tv_weather_alarm_type_name));
        // opened on the tapped alarm: road icy, level 3 (yellow)
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.vp_weather_alarm)).getCurrentItem());
        // The tapped type's label is marked selected, in step with the pager's current item.
        assertTrue(types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_weather_alarm_type_name).isSelected());
        // Relies on the page for item 1 being tagged "f1", the form FragmentStateAdapter uses ("f"
        // plus the item id).
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(screen.getString(R.string.fill_weather_alarm_name, screen.getString(R.string.road_icy),
                screen.getString(R.string.alarm_level_3)), text(page.requireView(), R.id.tv_weather_alarm_name));
        // For this level-3 alarm the guideline shown is index 2 of the type's guideline array.
        assertEquals(screen.getString(AlarmTypeEnum.ROAD_ICY.getGuidelinesStringResArray()[2]),
                text(page.requireView(), R.id.tv_weather_alarm_prevention_guidelines_content));
    }

    @Test
    public void theAlarmScreensAdapterGivesThePagesShownAfterTheScreenIsRecreated() {
        list(R.id.rv_alarm).findViewHolderForAdapterPosition(1).itemView.performClick();
        driver.settle();
        driver.top().recreate();
        driver.settle();
        WeatherAlarmActivity screen = (WeatherAlarmActivity) driver.top();
        WeatherAlarmFragmentAdapter adapter = (WeatherAlarmFragmentAdapter)
                ((ViewPager2) screen.findViewById(R.id.vp_weather_alarm)).getAdapter();
        Fragment shown = screen.getSupportFragmentManager().findFragmentByTag("f1");
        // Shows the restored page is attached to the new activity before it is compared with the
        // adapter's item.
        assertTrue(shown.isAdded());
        assertSame(shown, adapter.getItem(1));
    }

    @Test
    public void aLivingIndexItemOpensItsDialog() {
        list(R.id.rv_living_index).findViewHolderForAdapterPosition(0).itemView.performClick();
        driver.settle();
        // The dialog is looked up in the city fragment's child fragment manager, where the click
        // shows it.
        Fragment page = driver.fragment(CityWeatherFragment.class);
        LivingIndexDetailDialogFragment dialog = (LivingIndexDetailDialogFragment)
                page.getChildFragmentManager().findFragmentByTag("LivingIndexDetailDialogFragment");
        assertNotNull(dialog);
        // All three texts come from the data's first living-index entry.
        assertEquals("穿衣指数", text(dialog.requireView(), R.id.tv_living_index_detail_type));
        assertEquals("寒冷", text(dialog.requireView(), R.id.tv_living_index_detail_title));
        assertEquals("建议着厚羽绒服等隆冬服装。", text(dialog.requireView(), R.id.tv_living_index_detail_description));

        driver.tap("tv_living_index_detail_confirm");
        // Once the confirm button is tapped, the tag no longer resolves, so the dialog was removed
        // and not merely hidden.
        assertNull(page.getChildFragmentManager().findFragmentByTag("LivingIndexDetailDialogFragment"));
    }
}
