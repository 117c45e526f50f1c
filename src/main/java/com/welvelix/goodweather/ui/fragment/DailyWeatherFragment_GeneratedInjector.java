/*
 * Hilt calls this on its component to inject DailyWeatherFragment's fields.
 */
package com.welvelix.goodweather.ui.fragment;

public interface DailyWeatherFragment_GeneratedInjector {
  void injectDailyWeatherFragment(DailyWeatherFragment dailyWeatherFragment);

}
