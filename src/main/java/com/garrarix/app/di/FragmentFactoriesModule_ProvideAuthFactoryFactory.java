/*
 * Supplies an AuthFactory by resolving a SharedFactory from its provider and passing it to
 * FragmentFactoriesModule.INSTANCE.provideAuthFactory.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.auth.di.AuthFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideAuthFactoryFactory implements Factory<AuthFactory> {
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideAuthFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public AuthFactory get() {
    // The provider is queried on each call, so which SharedFactory is used depends on how that
    // provider is bound.
    return provideAuthFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideAuthFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new FragmentFactoriesModule_ProvideAuthFactoryFactory(sharedFactoryProvider);
  }

  public static AuthFactory provideAuthFactory(SharedFactory sharedFactory) {
    // Throws NullPointerException if the module yields null, instead of returning the null.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideAuthFactory(sharedFactory));
  }
}
