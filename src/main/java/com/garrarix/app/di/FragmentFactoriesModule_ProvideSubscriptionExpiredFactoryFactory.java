/*
 * Supplies a SubscriptionExpiredFactory by passing a SharedFactory from the held provider to
 * FragmentFactoriesModule.INSTANCE.provideSubscriptionExpiredFactory.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.auth.di.SubscriptionExpiredFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideSubscriptionExpiredFactoryFactory implements Factory<SubscriptionExpiredFactory> {
  /**
   * Stored as a Provider rather than a SharedFactory, so resolution is deferred until get() runs.
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideSubscriptionExpiredFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public SubscriptionExpiredFactory get() {
    // No caching: two get() calls mean two module calls.
    return provideSubscriptionExpiredFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideSubscriptionExpiredFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    // Builds a new factory each time and wraps the given provider unchanged.
    return new FragmentFactoriesModule_ProvideSubscriptionExpiredFactoryFactory(sharedFactoryProvider);
  }

  public static SubscriptionExpiredFactory provideSubscriptionExpiredFactory(
      SharedFactory sharedFactory) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideSubscriptionExpiredFactory(sharedFactory));
  }
}
