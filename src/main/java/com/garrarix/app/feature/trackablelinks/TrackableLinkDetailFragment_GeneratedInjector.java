/*
 * Declares a single injection method accepting a TrackableLinkDetailFragment target.
 */
package com.garrarix.app.feature.trackablelinks;

public interface TrackableLinkDetailFragment_GeneratedInjector {
	void injectTrackableLinkDetailFragment(TrackableLinkDetailFragment target);
}
