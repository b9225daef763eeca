/*
 * Supplies a FlipbookFactory, which FragmentFactoriesModule.INSTANCE builds from a SharedFactory
 * fetched through the injected provider on each get().
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.viewedFlipbook.di.FlipbookFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideFlipbookFactoryFactory implements Factory<FlipbookFactory> {
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideFlipbookFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public FlipbookFactory get() {
    // The provider is resolved first, and then the module method runs with that result.
    return provideFlipbookFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideFlipbookFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    // Every call makes a fresh factory object that wraps the given provider.
    return new FragmentFactoriesModule_ProvideFlipbookFactoryFactory(sharedFactoryProvider);
  }

  public static FlipbookFactory provideFlipbookFactory(SharedFactory sharedFactory) {
    // A null module result is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideFlipbookFactory(sharedFactory));
  }
}
