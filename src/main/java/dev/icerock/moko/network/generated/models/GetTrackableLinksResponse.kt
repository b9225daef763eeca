/*
 * Holds one response to a trackable-links request: the links, the totals, the trigger settings and
 * the success and error fields, which kotlinx.serialization maps from capitalised JSON keys such
 * as "Links".
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a payload that lacks any key still decodes and leaves that
 * field null.
 */
@Serializable
data class GetTrackableLinksResponse(
    @SerialName(value = "Links")
    public val links: List<TrackableLink>? = null,
    @SerialName(value = "Total")
    public val total: Int? = null,
    @SerialName(value = "UserTotal")
    public val userTotal: Int? = null,
    @SerialName(value = "TriggerSettings")
    public val triggerSettings: TrackableLinksTriggers? = null,
    @SerialName(value = "Error")
    public val error: String? = null,
    @SerialName(value = "ErrorDetails")
    public val errorDetails: String? = null,
    @SerialName(value = "ValidationErrors")
    public val validationErrors: String? = null,
    @SerialName(value = "Success")
    public val success: Boolean? = null
)
