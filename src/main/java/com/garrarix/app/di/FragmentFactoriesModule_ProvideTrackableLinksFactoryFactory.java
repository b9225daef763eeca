/*
 * Supplies a TrackableLinksFactory: get() fetches a SharedFactory from the provider and delegates
 * to FragmentFactoriesModule.INSTANCE.provideTrackableLinksFactory.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideTrackableLinksFactoryFactory implements Factory<TrackableLinksFactory> {
  /**
   * Final and set once; the class holds no other state.
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideTrackableLinksFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public TrackableLinksFactory get() {
    // The provider is consulted on every call, so its binding decides whether the same
    // SharedFactory comes back each time.
    return provideTrackableLinksFactory(sharedFactoryProvider.get());
  }

  public static FragmentFactoriesModule_ProvideTrackableLinksFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new FragmentFactoriesModule_ProvideTrackableLinksFactoryFactory(sharedFactoryProvider);
  }

  public static TrackableLinksFactory provideTrackableLinksFactory(SharedFactory sharedFactory) {
    // Callable directly with a SharedFactory; a null module result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideTrackableLinksFactory(sharedFactory));
  }
}
