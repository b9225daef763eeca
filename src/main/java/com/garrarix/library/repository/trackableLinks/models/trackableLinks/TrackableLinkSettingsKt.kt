/*
 * Maps trackable link settings between the common model and three other shapes: the display UI
 * model, the create-link UI model and the generated network TrackableLinksTriggers. Every mapping
 * converts field by field, delegating each field to its own converter. Conversions to display and
 * network models keep missing fields as null through safe calls.
 */
@file:JvmName("TrackableLinkSettingsKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkSettings as UICreateTrackableLinkSettings
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinkSettings as UITrackableLinkSettings
import dev.icerock.moko.network.generated.models.TrackableLinksTriggers

fun TrackableLinkSettings.toUIModel() = UITrackableLinkSettings(
        onView = onView?.toUIModel(),
        onDownload = onDownload?.toUIModel(),
        onNotOpenedUntil = onNotOpenedUntil?.toUIModel(),
        autoDisableUntil = autoDisableUntil?.toUIModel()
)

/**
 * Unlike toUIModel, no safe call is used here, so each field converter takes a nullable receiver
 * and decides itself what a null setting becomes in the create form.
 */
fun TrackableLinkSettings.toUICreateModel() = UICreateTrackableLinkSettings(
        onView = onView.toUICreateModel(),
        onDownload = onDownload.toUICreateModel(),
        onNotOpenedUntil = onNotOpenedUntil.toUICreateModel(),
        autoDisableUntil = autoDisableUntil.toUICreateModel()
)

fun UICreateTrackableLinkSettings.toCommonModel() = TrackableLinkSettings(
        onView = onView.toCommonModel(),
        onDownload = onDownload.toCommonModel(),
        onNotOpenedUntil = onNotOpenedUntil.toCommonModel(),
        autoDisableUntil = autoDisableUntil.toCommonModel()
)

/**
 * The network model names this trigger autoDisable, so it is mapped onto autoDisableUntil here and
 * back in toNetworkModel.
 */
fun TrackableLinksTriggers.toCommonModel() = TrackableLinkSettings(
        onView = onView?.toCommonModel(),
        onDownload = onDownload?.toCommonModel(),
        onNotOpenedUntil = onNotOpenedUntil?.toCommonModel(),
        autoDisableUntil = autoDisable?.toCommonModel()
)

fun TrackableLinkSettings.toNetworkModel() = TrackableLinksTriggers(
        onView = onView?.toNetworkModel(),
        onDownload = onDownload?.toNetworkModel(),
        autoDisable = autoDisableUntil?.toNetworkModel(),
        onNotOpenedUntil = onNotOpenedUntil?.toNetworkModel()
)
