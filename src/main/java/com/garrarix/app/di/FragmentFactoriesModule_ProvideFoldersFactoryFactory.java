/*
 * Supplies a FoldersFactory: get() resolves a SharedFactory and passes it to
 * FragmentFactoriesModule.INSTANCE.provideFoldersFactory, whose result must be non-null.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.folders.di.FoldersFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideFoldersFactoryFactory implements Factory<FoldersFactory> {
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideFoldersFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public FoldersFactory get() {
    // Each call asks the provider and the module again; this class does no caching.
    return provideFoldersFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideFoldersFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    // Returns a new instance per call, equivalent to the public constructor.
    return new FragmentFactoriesModule_ProvideFoldersFactoryFactory(sharedFactoryProvider);
  }

  public static FoldersFactory provideFoldersFactory(SharedFactory sharedFactory) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideFoldersFactory(sharedFactory));
  }
}
