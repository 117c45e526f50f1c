/*
 * Registers WeatherAlarmViewModel with Hilt's view model lookup. BindsModule puts the instance
 * into the ViewModel map under its fully qualified class name, and KeyModule adds that same name
 * to the key set.
 */
package com.welvelix.goodweather.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WeatherAlarmViewModel_HiltModules {
	private WeatherAlarmViewModel_HiltModules() {
	}

	@dagger.Module
	public abstract static class BindsModule {
		private BindsModule() {
		}

		/**
		 * This string key must equal the one returned by KeyModule.provide, since both sides find
		 * this view model by that name.
		 */
		@Binds
		@IntoMap
		@StringKey("com.welvelix.goodweather.ui.viewmodel.WeatherAlarmViewModel")
		@HiltViewModelMap
		public abstract ViewModel binds(WeatherAlarmViewModel vm);
	}

	@dagger.Module
	public static final class KeyModule {
		private KeyModule() {
		}

		@Provides
		@IntoSet
		@HiltViewModelMap.KeySet
		public static String provide() {
			return "com.welvelix.goodweather.ui.viewmodel.WeatherAlarmViewModel";
		}

	}
}
