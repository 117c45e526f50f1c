/*
 * Declares one method that receives a WeatherAlarmActivity instance for injection.
 */
package com.welvelix.goodweather.ui.activity;

public interface WeatherAlarmActivity_GeneratedInjector {
  void injectWeatherAlarmActivity(WeatherAlarmActivity weatherAlarmActivity);
}
