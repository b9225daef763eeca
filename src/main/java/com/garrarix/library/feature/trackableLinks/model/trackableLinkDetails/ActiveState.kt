/*
 * Four states, including unavailable and a pending loading state.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

enum class ActiveState {
    ENABLED, DISABLED, UNAVAILABLE, LOADING
}
