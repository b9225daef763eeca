/*
 * Sets a ProfileFragment's profileFactory for Dagger: injectMembers asks the held Provider for a
 * value and hands it to the static setter that writes the field.
 */
package com.garrarix.app.feature.profile;

import com.garrarix.library.feature.profile.di.ProfileFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<ProfileFactory> profileFactoryProvider;

  public ProfileFragment_MembersInjector(Provider<ProfileFactory> profileFactoryProvider) {
    this.profileFactoryProvider = profileFactoryProvider;
  }

  /**
   * Static entry point that gives the same result as calling the constructor.
   */
  public static MembersInjector<ProfileFragment> create(
      Provider<ProfileFactory> profileFactoryProvider) {
    return new ProfileFragment_MembersInjector(profileFactoryProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectProfileFactory(instance, profileFactoryProvider.get());
  }

  /**
   * Usable without a provider; overwrites the field with whatever is passed, null included.
   */
  public static void injectProfileFactory(ProfileFragment instance, ProfileFactory profileFactory) {
    instance.profileFactory = profileFactory;
  }
}
