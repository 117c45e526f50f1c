/*
 * Dagger factory for AirQualityViewModel, which has no dependencies. create returns one shared
 * factory held by the holder class, created on first use. Each get call builds a new view model.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;

public final class AirQualityViewModel_Factory implements Factory<AirQualityViewModel> {
  @Override
  public AirQualityViewModel get() {
    return newInstance();
  }

  public static AirQualityViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AirQualityViewModel newInstance() {
    return new AirQualityViewModel();
  }

  private static final class InstanceHolder {
    private static final AirQualityViewModel_Factory INSTANCE = new AirQualityViewModel_Factory();
  }
}
