/*
 * Fills a RootActivity's factory field from a Provider of BottomNavigationFactory. The constructor
 * or create stores the provider, and each injectMembers call takes a value from it and passes it
 * to injectFactory.
 */
package com.garrarix.app.view;

import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class RootActivity_MembersInjector implements MembersInjector<RootActivity> {
  private final Provider<BottomNavigationFactory> factoryProvider;

  public RootActivity_MembersInjector(Provider<BottomNavigationFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<RootActivity> create(Provider<BottomNavigationFactory> factoryProvider) {
    return new RootActivity_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(RootActivity instance) {
    // The provider is asked on every injection, so whether activities share one factory depends on
    // that provider.
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(RootActivity instance, BottomNavigationFactory factory) {
    // This direct field write needs factory to be visible to this package.
    instance.factory = factory;
  }
}
