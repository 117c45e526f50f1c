/*
 * Dagger factory for CityWeatherViewModel that keeps a Provider of AudioRepository. Each get asks
 * the provider for a repository and passes it to newInstance, so every call yields a new view
 * model. Unlike the dependency-free factories, create builds a new factory on each call.
 */
package com.welvelix.goodweather.ui.viewmodel;

import com.welvelix.goodweather.model.repository.AudioRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CityWeatherViewModel_Factory implements Factory<CityWeatherViewModel> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  public CityWeatherViewModel_Factory(Provider<AudioRepository> audioRepositoryProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  @Override
  public CityWeatherViewModel get() {
    return newInstance(audioRepositoryProvider.get());
  }

  public static CityWeatherViewModel_Factory create(
      Provider<AudioRepository> audioRepositoryProvider) {
    return new CityWeatherViewModel_Factory(audioRepositoryProvider);
  }

  public static CityWeatherViewModel newInstance(AudioRepository audioRepository) {
    return new CityWeatherViewModel(audioRepository);
  }
}
