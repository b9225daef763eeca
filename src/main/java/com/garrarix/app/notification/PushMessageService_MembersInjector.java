/*
 * Supplies a PushMessageService with its sharedFactory for Dagger: injectMembers gets one value
 * from the Provider and passes it to the static setter, which assigns the field.
 */
package com.garrarix.app.notification;

import com.garrarix.library.SharedFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PushMessageService_MembersInjector
    implements MembersInjector<PushMessageService> {
  private final Provider<SharedFactory> sharedFactoryProvider;

  public PushMessageService_MembersInjector(
      Provider<SharedFactory> sharedFactoryProvider) {
    this.sharedFactoryProvider = sharedFactoryProvider;
  }

  public static MembersInjector<PushMessageService> create(
      Provider<SharedFactory> sharedFactoryProvider) {
    return new PushMessageService_MembersInjector(sharedFactoryProvider);
  }

  @Override
  public void injectMembers(PushMessageService instance) {
    // The provider is asked again on every call.
    injectSharedFactory(instance, sharedFactoryProvider.get());
  }

  /**
   * Overwrites the service's field with the argument, without a null check.
   */
  public static void injectSharedFactory(PushMessageService instance,
      SharedFactory sharedFactory) {
    instance.sharedFactory = sharedFactory;
  }
}
