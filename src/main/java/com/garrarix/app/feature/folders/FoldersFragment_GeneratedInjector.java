/*
 * One-method interface for requesting injection into a FoldersFragment instance.
 */
package com.garrarix.app.feature.folders;

public interface FoldersFragment_GeneratedInjector {
	void injectFoldersFragment(FoldersFragment target);
}
