/*
 * Holds optional full statistics and statistics since the last update.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

data class ShortStats(
    val fullStats: Stats?,
    val sinceLastUpdate: Stats?,
)
