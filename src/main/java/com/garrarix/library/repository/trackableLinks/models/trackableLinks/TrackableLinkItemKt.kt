/*
 * Converts between the repository item and the create-form link model, mapping the settings in
 * each direction. The flipbook is left null when converting to the UI model.
 */
@file:JvmName("TrackableLinkItemKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.createTrackableLink.models.TrackableLink as FLBTrackableLink

fun TrackableLinkItem.toUIModel(): FLBTrackableLink {
    return FLBTrackableLink(
        id = this.id,
        name = this.name,
        flipbookHash = this.flipbookHash,
        settings = settings.toUICreateModel(),
        flipbook = null,
    )
}
/**
 * settings is asserted with !!, so a UI model without settings throws NullPointerException here.
 */
fun FLBTrackableLink.toCommonModel(): TrackableLinkItem {
    return TrackableLinkItem(
        id = this.id,
        name = this.name,
        flipbookHash = this.flipbookHash,
        settings = this.settings!!.toCommonModel(),
    )
}
