/*
 * Builds HourWeatherDao for Dagger from a Provider of AppDatabase. Every get pulls a database and
 * passes it to HiltModule.INSTANCE.provideHourWeatherDao. A null result is turned into a
 * NullPointerException by checkNotNullFromProvides. The static method covers callers holding a
 * database already.
 */
package com.welvelix.goodweather.di;

import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.HourWeatherDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltModule_ProvideHourWeatherDaoFactory implements Factory<HourWeatherDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public HiltModule_ProvideHourWeatherDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public HourWeatherDao get() {
    // No DAO is kept between calls; caching, if any, comes from the provider's scoping.
    return provideHourWeatherDao(appDatabaseProvider.get());
  }

  public static HiltModule_ProvideHourWeatherDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new HiltModule_ProvideHourWeatherDaoFactory(appDatabaseProvider);
  }

  public static HourWeatherDao provideHourWeatherDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(HiltModule.INSTANCE.provideHourWeatherDao(appDatabase));
  }
}
