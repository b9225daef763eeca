/*
 * Supplies a Settings object from SettingsModule.INSTANCE, built from an Android Context fetched
 * through the injected provider on each get().
 */
package com.garrarix.app.di;

import android.content.Context;

import com.russhwolf.settings.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsModule_ProvideSettingsFactory implements Factory<Settings> {
  private final Provider<Context> contextProvider;

  public SettingsModule_ProvideSettingsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Settings get() {
    // The Context is resolved at call time and passed straight through; nothing is cached.
    return provideSettings(contextProvider.get());
  }

  public static SettingsModule_ProvideSettingsFactory create(Provider<Context> contextProvider) {
    return new SettingsModule_ProvideSettingsFactory(contextProvider);
  }

  public static Settings provideSettings(Context context) {
    // A null Settings from the module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.provideSettings(context));
  }
}
