/*
 * Gives a TrackableLinksFragment its trackableLinksFactory for Dagger; injectMembers reads the
 * stored Provider once per call and the static setter writes the result into the fragment's field.
 */
package com.garrarix.app.feature.trackablelinks;

import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackableLinksFragment_MembersInjector
    implements MembersInjector<TrackableLinksFragment> {
  private final Provider<TrackableLinksFactory> trackableLinksFactoryProvider;

  public TrackableLinksFragment_MembersInjector(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    this.trackableLinksFactoryProvider = trackableLinksFactoryProvider;
  }

  public static MembersInjector<TrackableLinksFragment> create(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    return new TrackableLinksFragment_MembersInjector(trackableLinksFactoryProvider);
  }

  @Override
  public void injectMembers(TrackableLinksFragment instance) {
    // Each call asks the provider again rather than reusing a previous value.
    injectTrackableLinksFactory(instance, trackableLinksFactoryProvider.get());
  }

  /**
   * Direct assignment with no check, so a null from the provider reaches the field.
   */
  public static void injectTrackableLinksFactory(TrackableLinksFragment instance,
      TrackableLinksFactory trackableLinksFactory) {
    instance.trackableLinksFactory = trackableLinksFactory;
  }
}
