/*
 * Holds four optional link triggers, read from JSON keys OnView, OnDownload, AutoDisable and
 * OnNotOpenedUntil.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so missing keys decode without error; OnDownload shares OnView's
 * type, and OnNotOpenedUntil shares AutoDisable's.
 */
@Serializable
data class TrackableLinksTriggers(
    @SerialName("OnView")
    val onView: TrackableLinksTriggersOnView? = null,
    @SerialName("OnDownload")
    val onDownload: TrackableLinksTriggersOnView? = null,
    @SerialName("AutoDisable")
    val autoDisable: TrackableLinksTriggersAutoDisable? = null,
    @SerialName("OnNotOpenedUntil")
    val onNotOpenedUntil: TrackableLinksTriggersAutoDisable? = null
)
