/*
 * Registers CityWeatherViewModel with Hilt's view model support. BindsModule puts it into the view
 * model map under its class name, and KeyModule adds that same name to the key set. Both strings
 * must match the class's fully qualified name or lookup fails.
 */
package com.welvelix.goodweather.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CityWeatherViewModel_HiltModules {
  private CityWeatherViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("com.welvelix.goodweather.ui.viewmodel.CityWeatherViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(CityWeatherViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.welvelix.goodweather.ui.viewmodel.CityWeatherViewModel";
    }
  }
}
