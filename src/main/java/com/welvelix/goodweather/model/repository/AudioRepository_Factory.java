/*
 * Creates AudioRepository instances for Dagger. It holds a Provider of WeatherRemoteDataSource
 * and, on each get, fetches a data source and passes it to newInstance, which calls the
 * constructor. Nothing is cached here, so each get yields a new repository.
 */
package com.welvelix.goodweather.model.repository;

import com.welvelix.goodweather.model.repository.datasource.remote.WeatherRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AudioRepository_Factory implements Factory<AudioRepository> {
  private final Provider<WeatherRemoteDataSource> weatherRemoteDataSourceProvider;

  public AudioRepository_Factory(
      Provider<WeatherRemoteDataSource> weatherRemoteDataSourceProvider) {
    this.weatherRemoteDataSourceProvider = weatherRemoteDataSourceProvider;
  }

  @Override
  public AudioRepository get() {
    // The data source is fetched here rather than in the constructor, so building the factory does
    // not create one.
    return newInstance(weatherRemoteDataSourceProvider.get());
  }

  public static AudioRepository_Factory create(
      Provider<WeatherRemoteDataSource> weatherRemoteDataSourceProvider) {
    return new AudioRepository_Factory(weatherRemoteDataSourceProvider);
  }

  public static AudioRepository newInstance(WeatherRemoteDataSource weatherRemoteDataSource) {
    return new AudioRepository(weatherRemoteDataSource);
  }
}
