/*
 * Hilt calls this on its component to inject WeatherFragment's fields.
 */
package com.welvelix.goodweather.ui.fragment;

public interface WeatherFragment_GeneratedInjector {
  void injectWeatherFragment(WeatherFragment weatherFragment);

}
