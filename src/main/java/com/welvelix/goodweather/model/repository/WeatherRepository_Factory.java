/*
 * Creates WeatherRepository instances for Dagger from two providers, one for LocalDataSource and
 * one for WeatherRemoteDataSource. get resolves both and passes them to newInstance, which calls
 * the constructor directly. Each get builds a fresh repository. create and newInstance are static
 * entry points for wiring and for callers that already hold both sources.
 */
package com.welvelix.goodweather.model.repository;

import com.welvelix.goodweather.model.repository.datasource.local.LocalDataSource;
import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherRepository_Factory implements Factory<WeatherRepository> {
  private final Provider<LocalDataSource> localDataSourceProvider;

  private final Provider<WeatherRemoteDataSource> weatherRemoteDataSourceProvider;

  public WeatherRepository_Factory(Provider<LocalDataSource> localDataSourceProvider,
      Provider<WeatherRemoteDataSource> weatherRemoteDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.weatherRemoteDataSourceProvider = weatherRemoteDataSourceProvider;
  }

  @Override
  public WeatherRepository get() {
    // The local source is fetched first, then the remote source. They are passed in that same
    // order, which must match the constructor's parameter order.
    return newInstance(localDataSourceProvider.get(), weatherRemoteDataSourceProvider.get());
  }

  public static WeatherRepository_Factory create(
      Provider<LocalDataSource> localDataSourceProvider,
      Provider<WeatherRemoteDataSource> weatherRemoteDataSourceProvider) {
    return new WeatherRepository_Factory(localDataSourceProvider, weatherRemoteDataSourceProvider);
  }

  /**
   * No null checks are made here; whatever the caller passes reaches the constructor unchanged.
   */
  public static WeatherRepository newInstance(LocalDataSource localDataSource,
      WeatherRemoteDataSource weatherRemoteDataSource) {
    return new WeatherRepository(localDataSource, weatherRemoteDataSource);
  }
}
