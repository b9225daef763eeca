/*
 * Supplies a ProfileFactory, which FragmentFactoriesModule.INSTANCE builds from a SharedFactory
 * obtained through the stored provider.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.profile.di.ProfileFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideProfileFactoryFactory implements Factory<ProfileFactory> {
  /**
   * The only state; read on every get() and never reassigned.
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideProfileFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public ProfileFactory get() {
    // The dependency is resolved at call time, not at construction, so the provider must be able
    // to supply a SharedFactory before the first get().
    return provideProfileFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideProfileFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new FragmentFactoriesModule_ProvideProfileFactoryFactory(sharedFactoryProvider);
  }

  public static ProfileFactory provideProfileFactory(SharedFactory sharedFactory) {
    // Throws NullPointerException on a null module result.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideProfileFactory(sharedFactory));
  }
}
