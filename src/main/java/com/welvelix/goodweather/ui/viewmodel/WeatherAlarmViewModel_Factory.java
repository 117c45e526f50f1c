/*
 * Supplies WeatherAlarmViewModel objects: get and newInstance both call the no-argument
 * constructor, so each request builds a new view model, while create always returns the one
 * factory held by InstanceHolder.
 */
package com.welvelix.goodweather.ui.viewmodel;

import dagger.internal.Factory;

public final class WeatherAlarmViewModel_Factory implements Factory<WeatherAlarmViewModel> {
	@Override
	public WeatherAlarmViewModel get() {
		return newInstance();
	}

	public static WeatherAlarmViewModel_Factory create() {
		return InstanceHolder.INSTANCE;
	}

	public static WeatherAlarmViewModel newInstance() {
		return new WeatherAlarmViewModel();
	}

	/**
	 * The holder class is initialized only when create first reads INSTANCE, so the shared factory
	 * is built lazily and once.
	 */
	private static final class InstanceHolder {
		private static final WeatherAlarmViewModel_Factory INSTANCE = new WeatherAlarmViewModel_Factory();
	}
}
