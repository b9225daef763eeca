/*
 * Supplies a FlipbooksFactory by delegating to
 * FragmentFactoriesModule.INSTANCE.provideFlipbooksFactory with a SharedFactory taken from the
 * held provider.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.flipbooks.di.FlipbooksFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideFlipbooksFactoryFactory implements Factory<FlipbooksFactory> {
  /**
   * Final and assigned only in the constructor; a null provider would surface as a
   * NullPointerException in get().
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideFlipbooksFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public FlipbooksFactory get() {
    // No result is stored, so each call reaches the module again.
    return provideFlipbooksFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideFlipbooksFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new FragmentFactoriesModule_ProvideFlipbooksFactoryFactory(sharedFactoryProvider);
  }

  public static FlipbooksFactory provideFlipbooksFactory(SharedFactory sharedFactory) {
    // Usable without a factory instance; throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideFlipbooksFactory(sharedFactory));
  }
}
