/*
 * Dagger factory for a WeatherRemoteDataSource that has no dependencies. create() returns one
 * shared factory, and its get() builds a new data source on every call.
 */
package com.welvelix.goodweather.model.repository.datasource.remote;

import dagger.internal.Factory;

public final class WeatherRemoteDataSource_Factory implements Factory<WeatherRemoteDataSource> {
  @Override
  public WeatherRemoteDataSource get() {
    return newInstance();
  }

  public static WeatherRemoteDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WeatherRemoteDataSource newInstance() {
    return new WeatherRemoteDataSource();
  }

  /**
   * This holder class delays building the shared factory until create() is first called.
   */
  private static final class InstanceHolder {
    private static final WeatherRemoteDataSource_Factory INSTANCE = new WeatherRemoteDataSource_Factory();
  }
}
