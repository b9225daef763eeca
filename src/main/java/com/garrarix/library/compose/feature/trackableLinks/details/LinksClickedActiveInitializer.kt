/*
 * Builds a fresh Compose Boolean state set to false on every call, independent of any earlier
 * holder.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object LinksClickedActiveInitializer : () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
