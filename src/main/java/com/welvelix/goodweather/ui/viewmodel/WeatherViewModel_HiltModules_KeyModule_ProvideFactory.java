/*
 * String factory for KeyModule's key: create returns one shared instance, and get delegates to
 * provide.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WeatherViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
	@Override
	public String get() {
		return provide();
	}

	public static WeatherViewModel_HiltModules_KeyModule_ProvideFactory create() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Throws a NullPointerException if the module returns null, so no null key enters the set from
	 * this provider.
	 */
	public static String provide() {
		return Preconditions.checkNotNullFromProvides(WeatherViewModel_HiltModules.KeyModule.provide());
	}

	private static final class InstanceHolder {
		private static final WeatherViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WeatherViewModel_HiltModules_KeyModule_ProvideFactory();
	}
}
