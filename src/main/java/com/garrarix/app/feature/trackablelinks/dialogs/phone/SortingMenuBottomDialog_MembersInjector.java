/*
 * Hands a SortingMenuBottomDialog its trackableLinksFactory for Dagger: the Provider given at
 * construction is queried in injectMembers, and the value goes through the static setter into the
 * dialog's field.
 */
package com.garrarix.app.feature.trackablelinks.dialogs.phone;

import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SortingMenuBottomDialog_MembersInjector
    implements MembersInjector<SortingMenuBottomDialog> {
  private final Provider<TrackableLinksFactory> trackableLinksFactoryProvider;

  public SortingMenuBottomDialog_MembersInjector(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    this.trackableLinksFactoryProvider = trackableLinksFactoryProvider;
  }

  /**
   * Same result as calling the public constructor.
   */
  public static MembersInjector<SortingMenuBottomDialog> create(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    return new SortingMenuBottomDialog_MembersInjector(trackableLinksFactoryProvider);
  }

  @Override
  public void injectMembers(SortingMenuBottomDialog instance) {
    // One get() per injected dialog; any earlier field value is replaced.
    injectTrackableLinksFactory(instance, trackableLinksFactoryProvider.get());
  }

  /**
   * Writes the field as given, so callers can set it without a Provider.
   */
  public static void injectTrackableLinksFactory(SortingMenuBottomDialog instance,
      TrackableLinksFactory trackableLinksFactory) {
    instance.trackableLinksFactory = trackableLinksFactory;
  }
}
