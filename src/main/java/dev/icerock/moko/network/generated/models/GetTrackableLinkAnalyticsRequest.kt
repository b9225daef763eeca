/*
 * Holds the fields of a link analytics request as a kotlinx.serialization data class, each
 * property mapped to a PascalCase JSON key through @SerialName.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so callers may set any subset; whether unset
 * nulls appear in the JSON depends on the encodeDefaults and explicitNulls settings of the Json
 * instance that encodes it.
 */
@Serializable
data class GetTrackableLinkAnalyticsRequest(

    @SerialName(value = "AccessToken")
    val accessToken: String? = null,

    @SerialName(value = "FirstDayOfWeek")
    val firstDayOfWeek: String? = null,

    @SerialName(value = "TrackedLinkId")
    val trackedLinkId: String? = null,

    @SerialName(value = "ReportName")
    val reportName: TrackableLinkReportType? = null,

    @SerialName(value = "WithTotal")
    val withTotal: Boolean? = null,

    @SerialName(value = "SecondaryAxis")
    val secondaryAxis: GetTrackableLinkAnalyticsRequestSecondaryAxis? = null,

)
