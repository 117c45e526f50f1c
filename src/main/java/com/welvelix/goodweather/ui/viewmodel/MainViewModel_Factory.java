/*
 * Dagger factory for MainViewModel that holds providers for WeatherRepository and AudioRepository.
 * get asks each provider for an instance and passes both to newInstance, which calls the
 * constructor in that same order. create returns a new factory per call. Whether repositories are
 * shared between view models depends on the providers passed in.
 */
package com.welvelix.goodweather.ui.viewmodel;

import com.welvelix.goodweather.model.repository.AudioRepository;
import com.welvelix.goodweather.model.repository.WeatherRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<WeatherRepository> weatherRepositoryProvider;

  private final Provider<AudioRepository> audioRepositoryProvider;

  public MainViewModel_Factory(Provider<WeatherRepository> weatherRepositoryProvider,
      Provider<AudioRepository> audioRepositoryProvider) {
    this.weatherRepositoryProvider = weatherRepositoryProvider;
    this.audioRepositoryProvider = audioRepositoryProvider;
  }

  @Override
  public MainViewModel get() {
    // Queries the weather provider first, then the audio provider, for every view model built.
    return newInstance(weatherRepositoryProvider.get(), audioRepositoryProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<WeatherRepository> weatherRepositoryProvider,
      Provider<AudioRepository> audioRepositoryProvider) {
    return new MainViewModel_Factory(weatherRepositoryProvider, audioRepositoryProvider);
  }

  public static MainViewModel newInstance(WeatherRepository weatherRepository,
      AudioRepository audioRepository) {
    return new MainViewModel(weatherRepository, audioRepository);
  }
}
