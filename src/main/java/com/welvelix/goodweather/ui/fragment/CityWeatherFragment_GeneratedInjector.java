/*
 * Hilt calls this on its component to inject CityWeatherFragment's fields.
 */
package com.welvelix.goodweather.ui.fragment;

public interface CityWeatherFragment_GeneratedInjector {
  void injectCityWeatherFragment(CityWeatherFragment cityWeatherFragment);

}
