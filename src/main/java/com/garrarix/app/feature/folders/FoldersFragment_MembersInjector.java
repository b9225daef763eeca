/*
 * Sets a FoldersFragment's foldersFactory for Dagger: injectMembers takes one value from the
 * stored Provider and passes it to the static setter, which writes the field.
 */
package com.garrarix.app.feature.folders;

import com.garrarix.library.feature.folders.di.FoldersFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FoldersFragment_MembersInjector
    implements MembersInjector<FoldersFragment> {
  private final Provider<FoldersFactory> foldersFactoryProvider;

  public FoldersFragment_MembersInjector(
      Provider<FoldersFactory> foldersFactoryProvider) {
    this.foldersFactoryProvider = foldersFactoryProvider;
  }

  public static MembersInjector<FoldersFragment> create(
      Provider<FoldersFactory> foldersFactoryProvider) {
    return new FoldersFragment_MembersInjector(foldersFactoryProvider);
  }

  @Override
  public void injectMembers(FoldersFragment instance) {
    // get() runs on every call, so nothing is cached between injections.
    injectFoldersFactory(instance, foldersFactoryProvider.get());
  }

  /**
   * Assigns the field directly, replacing any earlier value without a null check.
   */
  public static void injectFoldersFactory(FoldersFragment instance,
      FoldersFactory foldersFactory) {
    instance.foldersFactory = foldersFactory;
  }
}
