/*
 * Declares the single entry point that takes a RootActivity for member injection.
 */
package com.garrarix.app.view;

public interface RootActivity_GeneratedInjector {
  void injectRootActivity(RootActivity rootActivity);
}
