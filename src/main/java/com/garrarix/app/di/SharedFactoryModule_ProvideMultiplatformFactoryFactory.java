/*
 * Supplies the SharedFactory that the other factories in this package take through their
 * providers. It combines a Settings, an Antilog and an Android Context through
 * SharedFactoryModule.INSTANCE.provideMultiplatformFactory, and each of these comes from its own
 * provider.
 */
package com.garrarix.app.di;

import android.content.Context;

import com.garrarix.library.SharedFactory;
import com.russhwolf.settings.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.github.aakira.napier.Antilog;

import javax.inject.Provider;

public final class SharedFactoryModule_ProvideMultiplatformFactoryFactory implements Factory<SharedFactory> {
  /**
   * The three providers are held in the same order as the module method's parameters.
   */
  private final Provider<Settings> settingsProvider;

  private final Provider<Antilog> antilogProvider;

  private final Provider<Context> contextProvider;

  public SharedFactoryModule_ProvideMultiplatformFactoryFactory(
      Provider<Settings> settingsProvider, Provider<Antilog> antilogProvider,
      Provider<Context> contextProvider) {
    this.settingsProvider = settingsProvider;
    this.antilogProvider = antilogProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedFactory get() {
    // Java evaluates arguments left to right, so settings is resolved before antilog and antilog
    // before context; if an earlier provider throws, the later ones are never called.
    return provideMultiplatformFactory(settingsProvider.get(), antilogProvider.get(), contextProvider.get());
  }

  public static SharedFactoryModule_ProvideMultiplatformFactoryFactory create(
      Provider<Settings> settingsProvider, Provider<Antilog> antilogProvider,
      Provider<Context> contextProvider) {
    return new SharedFactoryModule_ProvideMultiplatformFactoryFactory(settingsProvider, antilogProvider, contextProvider);
  }

  public static SharedFactory provideMultiplatformFactory(Settings settings, Antilog antilog,
      Context context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(SharedFactoryModule.INSTANCE.provideMultiplatformFactory(settings, antilog, context));
  }
}
