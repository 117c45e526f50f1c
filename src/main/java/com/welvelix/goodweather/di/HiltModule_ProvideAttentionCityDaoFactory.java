/*
 * Builds AttentionCityDao for Dagger from a Provider of AppDatabase. Each get first pulls a
 * database, then passes it to HiltModule.INSTANCE.provideAttentionCityDao. A null result makes
 * checkNotNullFromProvides throw. The static method serves callers that already hold a database.
 */
package com.welvelix.goodweather.di;

import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;
import com.welvelix.goodweather.model.repository.datasource.local.db.dao.AttentionCityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HiltModule_ProvideAttentionCityDaoFactory implements Factory<AttentionCityDao> {
  private final Provider<AppDatabase> appDatabaseProvider;

  public HiltModule_ProvideAttentionCityDaoFactory(Provider<AppDatabase> appDatabaseProvider) {
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AttentionCityDao get() {
    // The database is resolved on each call rather than at construction, so the provider's own
    // scoping decides whether the same instance comes back.
    return provideAttentionCityDao(appDatabaseProvider.get());
  }

  public static HiltModule_ProvideAttentionCityDaoFactory create(
      Provider<AppDatabase> appDatabaseProvider) {
    return new HiltModule_ProvideAttentionCityDaoFactory(appDatabaseProvider);
  }

  public static AttentionCityDao provideAttentionCityDao(AppDatabase appDatabase) {
    return Preconditions.checkNotNullFromProvides(HiltModule.INSTANCE.provideAttentionCityDao(appDatabase));
  }
}
