package com.welvelix.goodweather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.goodweather.R;
import com.welvelix.goodweather.model.bean.DailyResponse;
import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.WeatherRepository;
import com.welvelix.goodweather.model.repository.datasource.local.LocalDataSource;
import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;
import java.util.function.BooleanSupplier;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import stubs.weather.WeatherStandInServer;

/**
 * The Home tab's city page filled from the weather stand-in, its dialogs, pull to refresh, and no server.
 * Until the app's Hilt graph (MainApplication, MainActivity) is in the build, the page is hosted by an
 * activity that does what MainActivity does for it: holds MainViewModel, made from the real repositories,
 * and asks it for the data; it hands the page the (empty) injection Hilt gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class CityWeatherPageTest {
    private WeatherStandInServer server;
    private ActivityController<HostActivity> controller;

    public static class HostActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
        MainViewModel viewModel;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.srl_weather_refresh + 1);
            setContentView(container);
            viewModel = new ViewModelProvider(this).get(MainViewModel.class);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(container.getId(), new CityWeatherFragment()).commitNow();
            }
            viewModel.requestDailyResponse();
        }

        @NonNull
        @Override
        public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
            AppDatabase db = Room.inMemoryDatabaseBuilder(this, AppDatabase.class).build();
            WeatherRemoteDataSource remote = new WeatherRemoteDataSource();
            WeatherRepository repository = new WeatherRepository(
                    new LocalDataSource(db.attentionCityDao(), db.dailySummaryDao(), db.hourWeatherDao()), remote);
            return new ViewModelProvider.Factory() {
                @NonNull
                @Override
                @SuppressWarnings("unchecked")
                public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                    return (T) new MainViewModel(repository, new AudioRepository(remote));
                }
            };
        }

        @Override
        public Object generatedComponent() {
            return new ActivityComponent();
        }
    }

    static class ActivityComponent implements GeneratedComponent, FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new PageComponent();
                }
            };
        }
    }

    static class PageComponent implements GeneratedComponent, FragmentComponent, CityWeatherFragment_GeneratedInjector {
        @Override
        public void injectCityWeatherFragment(CityWeatherFragment cityWeatherFragment) {
        }
    }

    @BeforeClass
    public static void registerLogTags() {
        // As AppThLogRegister registers them when the app starts.
        ThLog.addClassEncryptedTagNameMap(WeatherRepository.class, "300A0E10370204350A1F0B2C0E02081D16");
        ThLog.addClassEncryptedTagNameMap(AudioRepository.class, "261A0B0D30351317001C0D2B08041E");
        ThLog.addClassEncryptedTagNameMap(MainViewModel.class, "2A0E060A090E13102200003A0B");
    }

    @Before
    public void setUp() throws Exception {
        server = WeatherStandInServer.startDefault();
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

    private HostActivity launch() {
        AppContext.set(org.robolectric.RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        return controller.get();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static CharSequence text(HostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private static int count(HostActivity activity, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void cityPageIsFilledFromTheServerAndItsDialogsOpen() throws Exception {
        HostActivity activity = launch();
        waitFor(() -> text(activity, R.id.tv_city_name).length() > 0);
        assertEquals("北京", text(activity, R.id.tv_city_name).toString());
        if (LocalTime.now().getHour() < 23) {
            // the current hour's temperature, found between two of today's hours (none follows 23:00)
            assertNotEquals("--", text(activity, R.id.tv_temperature).toString());
        }
        assertTrue(text(activity, R.id.tv_weather).length() > 0);
        assertTrue(text(activity, R.id.tv_wind).toString().matches("\\S+风 \\d级"));
        assertTrue(text(activity, R.id.tv_aqi_num).length() > 0);
        assertEquals(24, count(activity, R.id.rv_daily_weather_hours));
        assertEquals(15, count(activity, R.id.rv_fifteen_days));
        assertEquals(6, count(activity, R.id.rv_living_index));
        assertEquals(2, count(activity, R.id.rv_alarm));

        activity.findViewById(R.id.iv_about).performClick();
        assertEquals(activity.getString(R.string.title_version_info), dialogTitle());
        activity.findViewById(R.id.container_aqi).performClick();
        assertTrue(dialogTitle().startsWith(activity.getString(R.string.title_aqi_quality) + "-"));
        RecyclerView alarms = activity.findViewById(R.id.rv_alarm);
        BaseQuickAdapter<?, ?> alarmAdapter = (BaseQuickAdapter<?, ?>) alarms.getAdapter();
        alarmAdapter.getOnItemClickListener().onItemClick(alarmAdapter, alarms, 0);
        // an alarm row opens the alarm screen (CityPageTabScreensTest follows it there)
        assertEquals("com.welvelix.goodweather.ui.activity.WeatherAlarmActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullingThePageRequestsTheDataAgain() throws Exception {
        HostActivity activity = launch();
        waitFor(() -> activity.viewModel.getDailyResponse().getValue() != null);
        DailyResponse first = activity.viewModel.getDailyResponse().getValue();
        ((SmartRefreshLayout) activity.findViewById(R.id.srl_weather_refresh)).autoRefresh();
        waitFor(() -> activity.viewModel.getDailyResponse().getValue() != first);
        assertNotSame(first, activity.viewModel.getDailyResponse().getValue());
    }

    @Test
    public void withoutTheServerThePageShowsTheErrorToast() throws Exception {
        server.stop();
        server = null;
        HostActivity activity = launch();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network request data error", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.tv_city_name).toString());
    }
}
