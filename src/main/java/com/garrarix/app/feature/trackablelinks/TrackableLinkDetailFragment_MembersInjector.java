/*
 * Gives a TrackableLinkDetailFragment its trackableLinksFactory for Dagger: the constructor stores
 * a Provider, injectMembers calls its get() and passes the result to the static setter, which
 * assigns the field.
 */
package com.garrarix.app.feature.trackablelinks;

import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TrackableLinkDetailFragment_MembersInjector
    implements MembersInjector<TrackableLinkDetailFragment> {
  /**
   * Held for the injector's lifetime and read only inside injectMembers.
   */
  private final Provider<TrackableLinksFactory> trackableLinksFactoryProvider;

  public TrackableLinkDetailFragment_MembersInjector(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    this.trackableLinksFactoryProvider = trackableLinksFactoryProvider;
  }

  public static MembersInjector<TrackableLinkDetailFragment> create(
      Provider<TrackableLinksFactory> trackableLinksFactoryProvider) {
    return new TrackableLinkDetailFragment_MembersInjector(trackableLinksFactoryProvider);
  }

  @Override
  public void injectMembers(TrackableLinkDetailFragment instance) {
    injectTrackableLinksFactory(instance, trackableLinksFactoryProvider.get());
  }

  /**
   * Also callable directly with any factory, which then overwrites the fragment's field.
   */
  public static void injectTrackableLinksFactory(TrackableLinkDetailFragment instance,
      TrackableLinksFactory trackableLinksFactory) {
    instance.trackableLinksFactory = trackableLinksFactory;
  }
}
