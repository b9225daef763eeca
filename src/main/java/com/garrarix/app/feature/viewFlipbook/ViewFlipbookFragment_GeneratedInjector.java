/*
 * Declares a single method that injects a ViewFlipbookFragment target.
 */
package com.garrarix.app.feature.viewFlipbook;

public interface ViewFlipbookFragment_GeneratedInjector {
	void injectViewFlipbookFragment(ViewFlipbookFragment target);
}
