/*
 * Link view statistics; every field is nullable and defaults to null.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.soywiz.klock.DateTime

data class Stats(
    val lastViewedAt: DateTime? = null,
    val viewDuration: Double? = null,
    val visits: Int? = null,
){}
