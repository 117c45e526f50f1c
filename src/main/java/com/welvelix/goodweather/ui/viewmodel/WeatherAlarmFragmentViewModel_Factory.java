/*
 * Dagger factory for WeatherAlarmFragmentViewModel, which has no dependencies. create returns one
 * shared factory held by the holder class, created on first use. Each get call builds a new view
 * model, so none is cached here.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;

public final class WeatherAlarmFragmentViewModel_Factory implements Factory<WeatherAlarmFragmentViewModel> {
  @Override
  public WeatherAlarmFragmentViewModel get() {
    return newInstance();
  }

  public static WeatherAlarmFragmentViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WeatherAlarmFragmentViewModel newInstance() {
    return new WeatherAlarmFragmentViewModel();
  }

  private static final class InstanceHolder {
    private static final WeatherAlarmFragmentViewModel_Factory INSTANCE = new WeatherAlarmFragmentViewModel_Factory();
  }
}
