/*
 * Bundles a user's identity, subscription details, flipbook and trackable-link counts with their
 * limits, and the minimum iOS and Android versions.
 */
package com.garrarix.library.feature.profile.models

import com.soywiz.klock.DateTime
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Subscription type and last-pulled time are StringDesc values, resolved into localized strings
 * when displayed.
 */
data class User(
    val id: String,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val avatarUrl: String?,
    val subscriptionType: StringDesc?,
    val validUntilDate: DateTime?,
    val flipbooksTotalCount: Long,
    val flipbooksLimit: Long,
    val trackableLinkTotalCount: Long,
    val trackableLinkLimit: Long,
    val unlimitedPublications: Boolean,
    val lastPulledAtUtc: StringDesc,
    val minIosVersion: String?,
    val minAndroidVersion: String?,
)
