/*
 * Hilt calls this on its component to inject WeatherAlarmFragment's fields.
 */
package com.welvelix.goodweather.ui.fragment;

public interface WeatherAlarmFragment_GeneratedInjector {
  void injectWeatherAlarmFragment(WeatherAlarmFragment weatherAlarmFragment);

}
