/*
 * Each call returns a new Compose Boolean state starting at false, so separate calls never share
 * one holder.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object HideSegmentControlInitializer : () -> MutableState<Boolean> {
    override operator fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
