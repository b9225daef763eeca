/*
 * Supplies a SplashActivity with its splashFactory for Dagger: injectMembers fetches a value from
 * the Provider and routes it through the static setter.
 */
package com.garrarix.app.feature.splash;

import com.garrarix.library.feature.splash.di.SplashFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SplashFactory> splashFactoryProvider;

  public SplashActivity_MembersInjector(Provider<SplashFactory> splashFactoryProvider) {
    this.splashFactoryProvider = splashFactoryProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SplashFactory> splashFactoryProvider) {
    return new SplashActivity_MembersInjector(splashFactoryProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A separate get() runs for each injected instance; the provider decides whether values
    // repeat.
    injectSplashFactory(instance, splashFactoryProvider.get());
  }

  /**
   * Plain field write, so a later call replaces the earlier factory.
   */
  public static void injectSplashFactory(SplashActivity instance, SplashFactory splashFactory) {
    instance.splashFactory = splashFactory;
  }
}
