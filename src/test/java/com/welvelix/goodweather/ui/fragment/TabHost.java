package com.welvelix.goodweather.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.Room;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.WeatherRepository;
import com.welvelix.goodweather.model.repository.datasource.local.LocalDataSource;
import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;
import com.welvelix.goodweather.ui.activity.AirQualityActivity;
import com.welvelix.goodweather.ui.activity.AirQualityActivity_GeneratedInjector;
import com.welvelix.goodweather.ui.activity.WeatherAlarmActivity;
import com.welvelix.goodweather.ui.activity.WeatherAlarmActivity_GeneratedInjector;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Until the app's Hilt graph (MainApplication, MainActivity) is in the build, the Weather tab's screens run in
 * an application and a host activity that stand in for it: the components Hilt would give (the screens inject
 * no fields), Hilt's ViewModel factory with no Hilt-only keys (the screens' ViewModels have no-argument
 * constructors), and, as MainActivity does, a MainViewModel made from the real repositories that asks for the data.
 */
public final class TabHost {
    private TabHost() {
    }

    /** The application: as MainApplication, the root of the Hilt components. */
    public static class App extends Application implements GeneratedComponentManager<Object> {
        @Override
        public Object generatedComponent() {
            return new AppComponent();
        }
    }

    static class AppComponent implements GeneratedComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return RetainedComponent::new;
        }
    }

    /** Hosts one page of the main screen, as MainActivity does. */
    public static class HostActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
        public static Class<? extends Fragment> page = WeatherFragment.class;
        public MainViewModel viewModel;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(android.R.id.custom);
            setContentView(container);
            viewModel = new ViewModelProvider(this).get(MainViewModel.class);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(container.getId(), page, null, "page").commitNow();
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
            return new ActivityC(this);
        }

        public Fragment page() {
            return getSupportFragmentManager().findFragmentByTag("page");
        }
    }

    static class RetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
        private final ActivityRetainedLifecycle lifecycle = (ActivityRetainedLifecycle)
                ((javax.inject.Provider<?>) ActivityRetainedComponentManager_Lifecycle_Factory.create()).get();

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityComponentBuilder() {
                private Activity activity;

                @Override
                public ActivityComponentBuilder activity(Activity activity) {
                    this.activity = activity;
                    return this;
                }

                @Override
                public ActivityComponent build() {
                    return new ActivityC(activity);
                }
            };
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return lifecycle;
        }
    }

    static class ActivityC implements ActivityComponent, GeneratedComponent, DefaultViewModelFactories.ActivityEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            AirQualityActivity_GeneratedInjector, WeatherAlarmActivity_GeneratedInjector {
        private final Activity activity;

        ActivityC(Activity activity) {
            this.activity = activity;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return factoryFactory(activity.getApplication());
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentComponentBuilder() {
                @Override
                public FragmentComponentBuilder fragment(Fragment fragment) {
                    return this;
                }

                @Override
                public FragmentComponent build() {
                    return new FragmentC(activity.getApplication());
                }
            };
        }

        @Override
        public void injectAirQualityActivity(AirQualityActivity airQualityActivity) {
        }

        @Override
        public void injectWeatherAlarmActivity(WeatherAlarmActivity weatherAlarmActivity) {
        }
    }

    static class FragmentC implements FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
            WeatherFragment_GeneratedInjector, DailyWeatherFragment_GeneratedInjector, WeatherAlarmFragment_GeneratedInjector,
            CityWeatherFragment_GeneratedInjector, LivingIndexDetailDialogFragment_GeneratedInjector {
        private final Application application;

        FragmentC(Application application) {
            this.application = application;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return factoryFactory(application);
        }

        @Override
        public void injectWeatherFragment(WeatherFragment weatherFragment) {
        }

        @Override
        public void injectDailyWeatherFragment(DailyWeatherFragment dailyWeatherFragment) {
        }

        @Override
        public void injectWeatherAlarmFragment(WeatherAlarmFragment weatherAlarmFragment) {
        }

        @Override
        public void injectCityWeatherFragment(CityWeatherFragment cityWeatherFragment) {
        }

        @Override
        public void injectLivingIndexDetailDialogFragment(LivingIndexDetailDialogFragment fragment) {
        }
    }

    /** Hilt's factory factory; its constructor is for Hilt's generated code only. */
    static DefaultViewModelFactories.InternalFactoryFactory factoryFactory(Application application) {
        try {
            Constructor<DefaultViewModelFactories.InternalFactoryFactory> constructor =
                    DefaultViewModelFactories.InternalFactoryFactory.class.getDeclaredConstructor(
                            Application.class, Set.class, ViewModelComponentBuilder.class);
            constructor.setAccessible(true);
            return constructor.newInstance(application, Collections.<String>emptySet(), new ViewModelComponentBuilder() {
                @Override
                public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
                    return this;
                }

                @Override
                public ViewModelComponent build() {
                    throw new IllegalStateException("no Hilt-only ViewModel here");
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** As AppThLogRegister registers them when the app starts. */
    public static void registerLogTags() {
        ThLog.addClassEncryptedTagNameMap(WeatherRepository.class, "300A0E10370204350A1F0B2C0E02081D16");
        ThLog.addClassEncryptedTagNameMap(AudioRepository.class, "261A0B0D30351317001C0D2B08041E");
        ThLog.addClassEncryptedTagNameMap(MainViewModel.class, "2A0E060A090E13102200003A0B");
    }

    public static void setAppContext() {
        AppContext.set(org.robolectric.RuntimeEnvironment.getApplication());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
