/*
 * Connects the application class to Hilt's dependency graph. The component manager builds the
 * singleton component from the supplier on first request and returns that same instance
 * afterwards.
 */
package com.welvelix.goodweather.application;

import androidx.annotation.CallSuper;

import com.welvelix.common.ThinkApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MainApplication: owns the SingletonC component and injects the application in
 * onCreate.
 */
public abstract class Hilt_MainApplication extends ThinkApplication implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // ApplicationContextModule receives the application itself, which is how @ApplicationContext
      // bindings get this instance.
      return DaggerMainApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MainApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    ((MainApplication_GeneratedInjector) generatedComponent()).injectMainApplication(UnsafeCasts.<MainApplication>unsafeCast(this));
    // Injection comes before super.onCreate, so injected fields are ready when ThinkApplication's
    // onCreate runs.
    super.onCreate();
  }
}
