/*
 * Holds one user's profile fields, subscription data, publication and trackable link counts with
 * their limits, and the time of the last pull.
 */
package com.garrarix.library.repository.user.models

import com.soywiz.klock.DateTime

/**
 * Only id, the four counts and limits, unlimitedPublications and lastPulledAtUtc are non-null; any
 * other field may be absent.
 */
data class User(
    val id: String,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val avatarUrl: String?,
    val subscriptionType: String?,
    val userLimit: Int?,
    val validUntilDate: DateTime?,
    val flipbooksTotalCount: Long,
    val flipbooksLimit: Long,
    val trackableLinkTotalCount: Long,
    val trackableLinkLimit: Long,
    val unlimitedPublications: Boolean,
    val lastPulledAtUtc: DateTime,
    val minIosVersion: String?,
    val minAndroidVersion: String?,
)
