/*
 * Injects a SortingMenuDialog's trackableLinksFactory for Dagger; injectMembers pulls from the
 * stored Provider and the static setter assigns the field on the given instance.
 */
package com.garrarix.app.feature.trackablelinks.dialogs.tablet;

import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SortingMenuDialog_MembersInjector
    implements MembersInjector<SortingMenuDialog> {
  /**
   * Read only in injectMembers, once per injection.
   */
  private final Provider<TrackableLinksFactory> trackableLinksFactoryProvider;

  public SortingMenuDialog_MembersInjector(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    this.trackableLinksFactoryProvider = trackableLinksFactoryProvider;
  }

  public static MembersInjector<SortingMenuDialog> create(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    return new SortingMenuDialog_MembersInjector(trackableLinksFactoryProvider);
  }

  @Override
  public void injectMembers(SortingMenuDialog instance) {
    // get() is called anew for each injection.
    injectTrackableLinksFactory(instance, trackableLinksFactoryProvider.get());
  }

  /**
   * Writes the dialog's field straight from this package and overwrites any value, null included.
   */
  public static void injectTrackableLinksFactory(SortingMenuDialog instance,
      TrackableLinksFactory trackableLinksFactory) {
    instance.trackableLinksFactory = trackableLinksFactory;
  }
}
