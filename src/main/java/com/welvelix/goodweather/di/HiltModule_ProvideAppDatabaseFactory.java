/*
 * Supplies AppDatabase to Dagger by delegating to HiltModule.INSTANCE.provideAppDatabase.
 * checkNotNullFromProvides throws if that returns null. This factory caches nothing: each get
 * calls the module method again.
 */
package com.welvelix.goodweather.di;

import com.welvelix.goodweather.model.repository.datasource.local.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HiltModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  @Override
  public AppDatabase get() {
    return provideAppDatabase();
  }

  public static HiltModule_ProvideAppDatabaseFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppDatabase provideAppDatabase() {
    return Preconditions.checkNotNullFromProvides(HiltModule.INSTANCE.provideAppDatabase());
  }

  /**
   * The holder's static field is initialised once, on first use from create, so every caller
   * shares one stateless factory.
   */
  private static final class InstanceHolder {
    private static final HiltModule_ProvideAppDatabaseFactory INSTANCE = new HiltModule_ProvideAppDatabaseFactory();
  }
}
