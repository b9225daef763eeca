/*
 * A sealed set of four loading states, where only Error and SmallPlan carry data.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

import com.garrarix.library.feature.trackableLinks.model.ErrorData

sealed class LoadingState {
    data class Error(val value: ErrorData) : LoadingState()
    /**
     * Carries the link to offer for upgrading.
     */
    data class SmallPlan(val upgradeLink: String) : LoadingState()
    object Loading : LoadingState()
    object Nothing : LoadingState()
}
