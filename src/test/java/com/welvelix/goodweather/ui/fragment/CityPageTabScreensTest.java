package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welvelix.goodweather.R;
import com.welvelix.goodweather.model.bean.AlarmTypeEnum;
import com.welvelix.goodweather.ui.activity.WeatherAlarmActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.weather.WeatherStandInServer;

/**
 * From the city page on the stand-in's data: an alarm row opens the alarm screen, which lists the day's alarms
 * with their type and level; a living-index item opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabHost.App.class)
public class CityPageTabScreensTest {
    private WeatherStandInServer server;
    private ActivityController<TabHost.HostActivity> controller;
    private TabHost.HostActivity activity;

    @BeforeClass
    public static void registerLogTags() {
        TabHost.registerLogTags();
    }

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
        TabHost.setAppContext();
        TabHost.HostActivity.page = CityWeatherFragment.class;
        controller = Robolectric.buildActivity(TabHost.HostActivity.class).setup();
        activity = controller.get();
        TabHost.waitFor(() -> list(R.id.rv_alarm).getAdapter() != null);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anAlarmRowOpensTheAlarmScreenListingTheDaysAlarmsWithTypeAndLevel() {
        list(R.id.rv_alarm).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WeatherAlarmActivity.class.getName(), intent.getComponent().getClassName());

        WeatherAlarmActivity screen = Robolectric.buildActivity(WeatherAlarmActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("海淀区", text(screen.findViewById(android.R.id.content), R.id.tv_air_quality_area));
        RecyclerView types = screen.findViewById(R.id.rv_weather_alarm_type);
        assertEquals(2, types.getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.fill_weather_alarm_type, screen.getString(R.string.gale)),
                text(types.findViewHolderForAdapterPosition(0).itemView, R.id.tv_weather_alarm_type_name));
        assertEquals(screen.getString(R.string.fill_weather_alarm_type, screen.getString(R.string.road_icy)),
                text(types.findViewHolderForAdapterPosition(1).itemView, R.id.tv_weather_alarm_type_name));
        // opened on the tapped alarm: road icy, level 3 (yellow)
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.vp_weather_alarm)).getCurrentItem());
        assertTrue(types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_weather_alarm_type_name).isSelected());
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(screen.getString(R.string.fill_weather_alarm_name, screen.getString(R.string.road_icy),
                screen.getString(R.string.alarm_level_3)), text(page.requireView(), R.id.tv_weather_alarm_name));
        assertEquals(screen.getString(AlarmTypeEnum.ROAD_ICY.getGuidelinesStringResArray()[2]),
                text(page.requireView(), R.id.tv_weather_alarm_prevention_guidelines_content));
    }

    @Test
    public void aLivingIndexItemOpensItsDialog() {
        list(R.id.rv_living_index).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.page();
        LivingIndexDetailDialogFragment dialog = (LivingIndexDetailDialogFragment)
                page.getChildFragmentManager().findFragmentByTag("LivingIndexDetailDialogFragment");
        assertNotNull(dialog);
        assertEquals("穿衣指数", text(dialog.requireView(), R.id.tv_living_index_detail_type));
        assertEquals("寒冷", text(dialog.requireView(), R.id.tv_living_index_detail_title));
        assertEquals("建议着厚羽绒服等隆冬服装。", text(dialog.requireView(), R.id.tv_living_index_detail_description));

        dialog.requireView().findViewById(R.id.tv_living_index_detail_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag("LivingIndexDetailDialogFragment"));
    }
}
