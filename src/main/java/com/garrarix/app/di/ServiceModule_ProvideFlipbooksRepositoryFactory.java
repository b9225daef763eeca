/*
 * Supplies a FlipbooksRepository from ServiceModule.INSTANCE, built from a SharedFactory that the
 * injected provider yields on each get().
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.feature.flipbooks.di.FlipbooksRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvideFlipbooksRepositoryFactory implements Factory<FlipbooksRepository> {
  private final Provider<SharedFactory> sharedFactoryProvider;

  public ServiceModule_ProvideFlipbooksRepositoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public FlipbooksRepository get() {
    // The provider is read first and the module called second; nothing is kept between calls.
    return provideFlipbooksRepository(sharedFactoryProvider.get());
  }

  public static ServiceModule_ProvideFlipbooksRepositoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    // Equivalent to the constructor; returns a new instance on each call.
    return new ServiceModule_ProvideFlipbooksRepositoryFactory(sharedFactoryProvider);
  }

  public static FlipbooksRepository provideFlipbooksRepository(SharedFactory sharedFactory) {
    // Throws NullPointerException instead of injecting null when the module returns null.
    return Preconditions.checkNotNullFromProvides(ServiceModule.INSTANCE.provideFlipbooksRepository(sharedFactory));
  }
}
