/*
 * Injects a ViewFlipbookFragment's viewedFlipbooksFactory, typed FlipbookFactory, for Dagger:
 * injectMembers fetches from the stored Provider and the static setter writes the fragment's
 * field.
 */
package com.garrarix.app.feature.viewFlipbook;

import com.garrarix.library.feature.viewedFlipbook.di.FlipbookFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewFlipbookFragment_MembersInjector
    implements MembersInjector<ViewFlipbookFragment> {
  /**
   * Held for the life of this injector.
   */
  private final Provider<FlipbookFactory> viewedFlipbooksFactoryProvider;

  public ViewFlipbookFragment_MembersInjector(
      Provider<FlipbookFactory> viewedFlipbooksFactoryProvider) {
    this.viewedFlipbooksFactoryProvider = viewedFlipbooksFactoryProvider;
  }

  public static MembersInjector<ViewFlipbookFragment> create(
      Provider<FlipbookFactory> viewedFlipbooksFactoryProvider) {
    return new ViewFlipbookFragment_MembersInjector(viewedFlipbooksFactoryProvider);
  }

  @Override
  public void injectMembers(ViewFlipbookFragment instance) {
    // A new get() on each call; nothing is kept between injections.
    injectViewedFlipbooksFactory(instance, viewedFlipbooksFactoryProvider.get());
  }

  /**
   * Direct field assignment; calling it again replaces the earlier factory.
   */
  public static void injectViewedFlipbooksFactory(ViewFlipbookFragment instance,
      FlipbookFactory viewedFlipbooksFactory) {
    instance.viewedFlipbooksFactory = viewedFlipbooksFactory;
  }
}
