/*
 * Supplies a SplashFactory: get() fetches a SharedFactory from the held provider and hands it to
 * ActivityFactoriesModule.INSTANCE.provideSplashFactory.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.splash.di.SplashFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityFactoriesModule_ProvideSplashFactoryFactory implements Factory<SplashFactory> {
  private final Provider<SharedFactory> sharedFactoryProvider;

  public ActivityFactoriesModule_ProvideSplashFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public SplashFactory get() {
    // Nothing is cached here, so two get() calls invoke the module twice and may return different
    // objects.
    return provideSplashFactory(sharedFactoryProvider.get());
  }

  public static ActivityFactoriesModule_ProvideSplashFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new ActivityFactoriesModule_ProvideSplashFactoryFactory(sharedFactoryProvider);
  }

  public static SplashFactory provideSplashFactory(SharedFactory sharedFactory) {
    // Static, so a caller that already holds a SharedFactory can skip the provider; a null from
    // the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(ActivityFactoriesModule.INSTANCE.provideSplashFactory(sharedFactory));
  }
}
