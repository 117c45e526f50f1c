/*
 * Supplies WeatherViewModel objects: get and newInstance call the no-argument constructor, so
 * every request builds a new view model, while create returns the single shared factory.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;

public final class WeatherViewModel_Factory implements Factory<WeatherViewModel> {
	@Override
	public WeatherViewModel get() {
		return newInstance();
	}

	public static WeatherViewModel_Factory create() {
		return InstanceHolder.INSTANCE;
	}

	public static WeatherViewModel newInstance() {
		return new WeatherViewModel();
	}

	/**
	 * Loaded only when create first reads INSTANCE, giving lazy one-time construction.
	 */
	private static final class InstanceHolder {
		private static final WeatherViewModel_Factory INSTANCE = new WeatherViewModel_Factory();
	}
}
