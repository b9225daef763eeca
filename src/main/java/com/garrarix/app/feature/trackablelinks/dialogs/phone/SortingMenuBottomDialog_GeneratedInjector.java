/*
 * Declares the injection method taking a SortingMenuBottomDialog target.
 */
package com.garrarix.app.feature.trackablelinks.dialogs.phone;

public interface SortingMenuBottomDialog_GeneratedInjector {
	void injectSortingMenuBottomDialog(SortingMenuBottomDialog target);
}
