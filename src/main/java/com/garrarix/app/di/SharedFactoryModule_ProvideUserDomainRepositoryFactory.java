/*
 * Supplies a UserDomainRepository by passing a SharedFactory from the held provider to
 * SharedFactoryModule.INSTANCE.provideUserDomainRepository.
 */
package com.garrarix.app.di;

import com.garrarix.library.SharedFactory;
import com.garrarix.library.repository.user.UserDomainRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedFactoryModule_ProvideUserDomainRepositoryFactory implements Factory<UserDomainRepository> {
  /**
   * Set once in the constructor; it is the only field.
   */
  private final Provider<SharedFactory> sharedFactoryProvider;

  public SharedFactoryModule_ProvideUserDomainRepositoryFactory(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  @Override
  public UserDomainRepository get() {
    // Each call resolves the provider and invokes the module again; this class caches no
    // repository.
    return provideUserDomainRepository(sharedFactoryProvider.get());
  }

  public static SharedFactoryModule_ProvideUserDomainRepositoryFactory create(
      Provider<SharedFactory> sharedFactoryProvider) {
    // Returns a new instance on each call, equivalent to the constructor.
    return new SharedFactoryModule_ProvideUserDomainRepositoryFactory(sharedFactoryProvider);
  }

  public static UserDomainRepository provideUserDomainRepository(SharedFactory sharedFactory) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(SharedFactoryModule.INSTANCE.provideUserDomainRepository(sharedFactory));
  }
}
