/*
 * A Unix timestamp paired with a flag saying whether the date is turned on.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

public data class UntilDate(
    val dateUnix: Long,
    val isEnabled: Boolean
)
