/*
 * Declares the hook that injects MainApplication; SingletonC implements it.
 */
package com.welvelix.goodweather.application;

public interface MainApplication_GeneratedInjector {
  void injectMainApplication(MainApplication mainApplication);
}
