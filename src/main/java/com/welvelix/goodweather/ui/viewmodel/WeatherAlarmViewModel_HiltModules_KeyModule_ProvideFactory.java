/*
 * Exposes KeyModule's class-name key as a String factory: create returns one shared instance, and
 * get delegates to provide.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WeatherAlarmViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
	@Override
	public String get() {
		return provide();
	}

	public static WeatherAlarmViewModel_HiltModules_KeyModule_ProvideFactory create() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * checkNotNullFromProvides throws if the module method returns null, so consumers of the key
	 * set receive no null entry from here.
	 */
	public static String provide() {
		return Preconditions.checkNotNullFromProvides(WeatherAlarmViewModel_HiltModules.KeyModule.provide());
	}

	private static final class InstanceHolder {
		private static final WeatherAlarmViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WeatherAlarmViewModel_HiltModules_KeyModule_ProvideFactory();
	}
}
