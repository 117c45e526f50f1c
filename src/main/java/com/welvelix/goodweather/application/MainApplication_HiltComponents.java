/*
 * Declares the Dagger component tree for the app under Hilt. SingletonC is the root, with
 * ActivityRetainedC and ServiceC beneath it; ActivityC and ViewModelC sit under ActivityRetainedC,
 * FragmentC and ViewC under ActivityC, and ViewWithFragmentC under FragmentC. A parent reaches
 * each child through a builder module that names the child as a subcomponent and binds the child's
 * Builder to the matching Hilt builder interface. Each component also implements the injector
 * interfaces of the activities or fragments it injects. Only annotations and declarations appear
 * here; Dagger builds the working implementation from them.
 */
package com.welvelix.goodweather.application;

import com.welvelix.goodweather.di.HiltModule;
import com.welvelix.goodweather.ui.activity.AirQualityActivity_GeneratedInjector;
import com.welvelix.goodweather.ui.activity.MainActivity_GeneratedInjector;
import com.welvelix.goodweather.ui.activity.WeatherAlarmActivity_GeneratedInjector;
import com.welvelix.goodweather.ui.fragment.CityWeatherFragment_GeneratedInjector;
import com.welvelix.goodweather.ui.fragment.DailyWeatherFragment_GeneratedInjector;
import com.welvelix.goodweather.ui.fragment.LivingIndexDetailDialogFragment_GeneratedInjector;
import com.welvelix.goodweather.ui.fragment.WeatherAlarmFragment_GeneratedInjector;
import com.welvelix.goodweather.ui.fragment.WeatherFragment_GeneratedInjector;
import com.welvelix.goodweather.ui.viewmodel.AirQualityViewModel_HiltModules;
import com.welvelix.goodweather.ui.viewmodel.CityWeatherViewModel_HiltModules;
import com.welvelix.goodweather.ui.viewmodel.DailyWeatherViewModel_HiltModules;
import com.welvelix.goodweather.ui.viewmodel.MainViewModel_HiltModules;
import com.welvelix.goodweather.ui.viewmodel.WeatherAlarmFragmentViewModel_HiltModules;
import com.welvelix.goodweather.ui.viewmodel.WeatherAlarmViewModel_HiltModules;
import com.welvelix.goodweather.ui.viewmodel.WeatherViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class MainApplication_HiltComponents {
  /**
   * The private constructor prevents instances; the class only groups nested types.
   */
  private MainApplication_HiltComponents() {
  }

  /**
   * A leaf of the tree, created under FragmentC. It installs no modules and injects nothing, so it
   * sees only bindings inherited from its ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Extends Hilt's builder interface, so code that holds only that interface can still create
     * this component.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Injects the five fragments whose injector interfaces it implements. Installing
   * ViewWithFragmentCBuilderModule makes it the parent of ViewWithFragmentC.
   */
  @Subcomponent(
      modules =  {
        MainApplication_HiltComponents.ViewWithFragmentCBuilderModule.class,
      }
  )
  public abstract static class FragmentC implements CityWeatherFragment_GeneratedInjector,
      DailyWeatherFragment_GeneratedInjector,
      LivingIndexDetailDialogFragment_GeneratedInjector,
      WeatherAlarmFragment_GeneratedInjector,
      WeatherFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * A child of ActivityC, used for views attached directly to an activity. Like ViewWithFragmentC,
   * it adds no modules of its own.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installs each view model's BindsModule, which adds that view model to the map
   * HiltViewModelFactory builds from; ViewModelFactoriesEntryPoint exposes that map. To add a view
   * model, add its BindsModule here and its KeyModule in ActivityRetainedC.
   */
  @Subcomponent(
      modules =  {
        AirQualityViewModel_HiltModules.BindsModule.class,
        CityWeatherViewModel_HiltModules.BindsModule.class,
        DailyWeatherViewModel_HiltModules.BindsModule.class,
        HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
        MainViewModel_HiltModules.BindsModule.class,
        WeatherAlarmFragmentViewModel_HiltModules.BindsModule.class,
        WeatherAlarmViewModel_HiltModules.BindsModule.class,
        WeatherViewModel_HiltModules.BindsModule.class,
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Injects the three activities whose injector interfaces it implements. It installs the default
   * view model factory modules for activities, and its FragmentC and ViewC builder modules make it
   * the parent of both.
   */
  @Subcomponent(
      modules =  {
        HiltWrapper_ActivityModule.class,
        HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
        MainApplication_HiltComponents.FragmentCBuilderModule.class,
        MainApplication_HiltComponents.ViewCBuilderModule.class,
      }
  )
  public abstract static class ActivityC implements AirQualityActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      WeatherAlarmActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules =  {
        AirQualityViewModel_HiltModules.KeyModule.class,
        CityWeatherViewModel_HiltModules.KeyModule.class,
        DailyWeatherViewModel_HiltModules.KeyModule.class,
        HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
        MainApplication_HiltComponents.ActivityCBuilderModule.class,
        MainApplication_HiltComponents.ViewModelCBuilderModule.class,
        MainViewModel_HiltModules.KeyModule.class,
        WeatherAlarmFragmentViewModel_HiltModules.KeyModule.class,
        WeatherAlarmViewModel_HiltModules.KeyModule.class,
        WeatherViewModel_HiltModules.KeyModule.class,
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * A child of SingletonC for services. It lists no service injectors, so no service is injected
   * through this tree.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules =  {
        ApplicationContextModule.class,
        HiltModule.class,
        MainApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
        MainApplication_HiltComponents.ServiceCBuilderModule.class,
      }
  )
  @Singleton
  public abstract static class SingletonC implements MainApplication_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(MainApplication_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so fragment components hang under an activity's component.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(MainApplication_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Also installed in ActivityC, next to the fragment builder.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(MainApplication_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so view model components sit beside activity components rather
   * than below them.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(MainApplication_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(MainApplication_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(
        MainApplication_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC, next to the ActivityRetainedC builder.
   */
  @dagger.Module(
      subcomponents = MainApplication_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(MainApplication_HiltComponents.ServiceC.Builder builder);
  }
}
