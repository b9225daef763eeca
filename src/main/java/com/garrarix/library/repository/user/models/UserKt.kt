/*
 * Maps the repository User onto the profile screen's User. The subscription type becomes localized
 * text, and the last pull time becomes offline banner text; all other fields are copied across
 * unchanged.
 */
@file:JvmName("UserKt")

package com.garrarix.library.repository.user.models

import com.garrarix.library.MR
import com.garrarix.library.feature.profile.models.User as UIUser
import com.garrarix.library.repository.flipbooks.getOfflineBannerText
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

fun User.asUIUser() =
    UIUser(
        id = id,
        email = email,
        firstName = firstName,
        lastName = lastName,
        avatarUrl = avatarUrl,
        subscriptionType = when (subscriptionType) {
            "TeamPlus" ->
                MR.strings.profile_enterprisePlan_title.format((userLimit ?: 0).toString())
            "Team" ->
                MR.strings.profile_teamPlan_title.format((userLimit ?: 0).toString())
            else -> subscriptionType?.desc()
        },
        validUntilDate = validUntilDate,
        flipbooksTotalCount = flipbooksTotalCount,
        flipbooksLimit = flipbooksLimit,
        trackableLinkTotalCount = trackableLinkTotalCount,
        trackableLinkLimit = trackableLinkLimit,
        unlimitedPublications = unlimitedPublications,
        lastPulledAtUtc = lastPulledAtUtc.getOfflineBannerText(),
        minIosVersion = minIosVersion,
        minAndroidVersion = minAndroidVersion,
    )
