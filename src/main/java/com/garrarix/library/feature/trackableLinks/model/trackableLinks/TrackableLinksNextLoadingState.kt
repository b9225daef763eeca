/*
 * Status of loading the next batch of links: idle, in progress, or failed with a message.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

import dev.icerock.moko.resources.desc.StringDesc

sealed class TrackableLinksNextLoadingState {
    object Nothing : TrackableLinksNextLoadingState()
    object Loading : TrackableLinksNextLoadingState()
    data class Error(val message: StringDesc) : TrackableLinksNextLoadingState()

}
