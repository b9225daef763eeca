/*
 * Maps report types to lowercase wire strings, so JSON carries the SerialName text, not the Kotlin
 * constant name.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused")
@Serializable
enum class TrackableLinkReportType {
    /**
     * With default Json settings, decoding a string that matches none of these names fails.
     */
    @SerialName("tracked_links_page_link_clicks_summary")
    LINK_CLICKS_SUMMARY,

    @SerialName("tracked_links_page_views_time")
    VIEWS_TIME,

    @SerialName("tracked_links_page_link_clicks_detailed")
    LINK_CLICKS_DETAILED,

}
