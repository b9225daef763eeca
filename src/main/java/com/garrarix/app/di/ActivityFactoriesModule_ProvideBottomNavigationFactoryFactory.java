/*
 * Supplies a BottomNavigationFactory to the dependency graph. Each get() pulls a SharedFactory
 * from the injected provider and passes it to ActivityFactoriesModule.INSTANCE, and a null result
 * is rejected.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityFactoriesModule_ProvideBottomNavigationFactoryFactory implements Factory<BottomNavigationFactory> {
  /**
   * Asked anew on every get(); this class keeps no SharedFactory of its own.
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public ActivityFactoriesModule_ProvideBottomNavigationFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public BottomNavigationFactory get() {
    return provideBottomNavigationFactory(sharedFactoryProvider.get());
  }

  public static ActivityFactoriesModule_ProvideBottomNavigationFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new ActivityFactoriesModule_ProvideBottomNavigationFactoryFactory(sharedFactoryProvider);
  }

  public static BottomNavigationFactory provideBottomNavigationFactory(
      SharedFactory sharedFactory) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null value is never handed on to the caller.
    return Preconditions.checkNotNullFromProvides(ActivityFactoriesModule.INSTANCE.provideBottomNavigationFactory(sharedFactory));
  }
}
