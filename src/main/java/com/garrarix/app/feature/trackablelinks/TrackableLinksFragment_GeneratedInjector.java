/*
 * One-method interface for injecting a TrackableLinksFragment target instance.
 */
package com.garrarix.app.feature.trackablelinks;

public interface TrackableLinksFragment_GeneratedInjector {
	void injectTrackableLinksFragment(TrackableLinksFragment target);
}
