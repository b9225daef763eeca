/*
 * Sealed state of a follow-up load: idle, in progress, or failed with a displayable message.
 */
package com.garrarix.library.feature.flipbooks.model

import dev.icerock.moko.resources.desc.StringDesc

sealed class NextLoadingState {
    object Nothing : NextLoadingState()
    object Loading : NextLoadingState()
    data class Error(val message : StringDesc) : NextLoadingState()
}
