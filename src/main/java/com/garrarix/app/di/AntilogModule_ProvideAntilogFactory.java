/*
 * Supplies an Antilog taken from AntilogModule.INSTANCE, with no inputs, through one shared
 * factory object.
 */
package com.garrarix.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.github.aakira.napier.Antilog;

public final class AntilogModule_ProvideAntilogFactory implements Factory<Antilog> {
  @Override
  public Antilog get() {
    return provideAntilog();
  }

  public static AntilogModule_ProvideAntilogFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Antilog provideAntilog() {
    return Preconditions.checkNotNullFromProvides(AntilogModule.INSTANCE.provideAntilog());
  }

  /**
   * Holder class: INSTANCE is built when create() first touches it, and JVM class initialization
   * runs that exactly once and thread-safely.
   */
  private static final class InstanceHolder {
    private static final AntilogModule_ProvideAntilogFactory INSTANCE = new AntilogModule_ProvideAntilogFactory();
  }
}
