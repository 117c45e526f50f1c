/*
 * Builds DailySummaryDao for Dagger from a Provider of AppDatabase. Each get pulls a database and
 * hands it to HiltModule.INSTANCE.provideDailySummaryDao. checkNotNullFromProvides throws when the
 * module returns null. The static method lets callers supply a database directly.
 */
package com.welvelix.goodweather.di;

import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.DailySummaryDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltModule_ProvideDailySummaryDaoFactory implements Factory<DailySummaryDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public HiltModule_ProvideDailySummaryDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DailySummaryDao get() {
    // Resolving the database at call time means construction needs only the provider, not a live
    // database.
    return provideDailySummaryDao(appDatabaseProvider.get());
  }

  public static HiltModule_ProvideDailySummaryDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new HiltModule_ProvideDailySummaryDaoFactory(appDatabaseProvider);
  }

  public static DailySummaryDao provideDailySummaryDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(HiltModule.INSTANCE.provideDailySummaryDao(appDatabase));
  }
}
