/*
 * One-method contract for injecting a SortingMenuDialog instance.
 */
package com.garrarix.app.feature.trackablelinks.dialogs.tablet;

public interface SortingMenuDialog_GeneratedInjector {
	void injectSortingMenuDialog(SortingMenuDialog target);
}
