package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.soywiz.klock.DateTime

/**
 * Only id, title and lastPulledAtUtc are required; publication defaults to null when omitted.
 */
data class TrackableLink(
    val id: String,
    val title: String,
    val state: List<String>?,
    val createAt: String?,
    val updateAt: String?,
    val urlName: String?,
    val shortStats: ShortStats?,
    val publication: TrackableLinkFlipbook? = null,
    val triggers: TrackableLinkSettings?,
    val lastPulledAtUtc: DateTime,
)
