/*
 * Dagger factory for DailyWeatherViewModel, which has no dependencies. create returns one shared
 * factory held by the holder class, created on first use. Each get call builds a new view model.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;

public final class DailyWeatherViewModel_Factory implements Factory<DailyWeatherViewModel> {
  @Override
  public DailyWeatherViewModel get() {
    return newInstance();
  }

  public static DailyWeatherViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DailyWeatherViewModel newInstance() {
    return new DailyWeatherViewModel();
  }

  private static final class InstanceHolder {
    private static final DailyWeatherViewModel_Factory INSTANCE = new DailyWeatherViewModel_Factory();
  }
}
