/*
 * Registers WeatherViewModel with Hilt's view model lookup. BindsModule maps the instance into the
 * ViewModel map under its fully qualified class name, and KeyModule adds that same name to the key
 * set.
 */
package com.welvelix.goodweather.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WeatherViewModel_HiltModules {
	private WeatherViewModel_HiltModules() {
	}

	@dagger.Module
	public abstract static class BindsModule {
		private BindsModule() {
		}

		/**
		 * This key and the string returned by KeyModule.provide must match for the view model to
		 * be found.
		 */
		@Binds
		@IntoMap
		@StringKey("com.welvelix.goodweather.ui.viewmodel.WeatherViewModel")
		@HiltViewModelMap
		public abstract ViewModel binds(WeatherViewModel vm);
	}

	@dagger.Module
	public static final class KeyModule {
		private KeyModule() {
		}

		@Provides
		@IntoSet
		@HiltViewModelMap.KeySet
		public static String provide() {
			return "com.welvelix.goodweather.ui.viewmodel.WeatherViewModel";
		}

	}
}
