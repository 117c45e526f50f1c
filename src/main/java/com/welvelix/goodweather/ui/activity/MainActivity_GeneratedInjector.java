/*
 * Declares the one method that injects dependencies into a MainActivity instance.
 */
package com.welvelix.goodweather.ui.activity;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
