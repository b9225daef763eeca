/*
 * Serializable auto-disable setting holding an absolute Unix date, an on/off flag and a relative
 * value.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import kotlinx.serialization.Serializable

@Serializable
data class UntilDate(
    val dateUnix: Long,
    val isEnabled: Boolean,
    val relativeUntil: Double,
)
