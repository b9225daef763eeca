/*
 * Converts the serializable click record into the feature-layer model, passing each field through
 * unchanged.
 */
@file:JvmName("LinkClickDetailedKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics

fun LinkClickDetailed.toUIModel(): com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.LinkClickDetailed {
    // Fully qualified because both types are named LinkClickDetailed.
    return com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.LinkClickDetailed(
        page = page,
        linkUrl = linkUrl,
        clickCount = clickCount
    )
}
