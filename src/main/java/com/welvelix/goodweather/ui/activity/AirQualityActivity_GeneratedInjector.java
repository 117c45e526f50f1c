/*
 * Declares the one method that injects dependencies into an AirQualityActivity instance.
 */
package com.welvelix.goodweather.ui.activity;

public interface AirQualityActivity_GeneratedInjector {
  void injectAirQualityActivity(AirQualityActivity airQualityActivity);
}
