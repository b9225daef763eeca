/*
 * Supplies a CreateTrackableLinkFactory: get() reads a SharedFactory from the held provider and
 * delegates to FragmentFactoriesModule.INSTANCE.provideCreateTrackableLinksFactory.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FragmentFactoriesModule_ProvideCreateTrackableLinksFactoryFactory implements Factory<CreateTrackableLinkFactory> {
  /**
   * Set once in the constructor and only read in get(), so the factory itself holds no mutable
   * state.
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public FragmentFactoriesModule_ProvideCreateTrackableLinksFactoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public CreateTrackableLinkFactory get() {
    return provideCreateTrackableLinksFactory(sharedFactoryProvider.get());
  }

  /**
   * Equivalent to the constructor; returns a new instance on each call.
   */
  public static FragmentFactoriesModule_ProvideCreateTrackableLinksFactoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new FragmentFactoriesModule_ProvideCreateTrackableLinksFactoryFactory(sharedFactoryProvider);
  }

  public static CreateTrackableLinkFactory provideCreateTrackableLinksFactory(
      SharedFactory sharedFactory) {
    // A null from the module raises NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(FragmentFactoriesModule.INSTANCE.provideCreateTrackableLinksFactory(sharedFactory));
  }
}
