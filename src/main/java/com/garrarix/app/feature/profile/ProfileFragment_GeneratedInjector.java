/*
 * Declares one method that takes a ProfileFragment to be injected.
 */
package com.garrarix.app.feature.profile;

public interface ProfileFragment_GeneratedInjector {
	void injectProfileFragment(ProfileFragment target);
}
