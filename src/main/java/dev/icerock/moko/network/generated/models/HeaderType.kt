/*
 * Lists the header kinds, which kotlinx.serialization reads and writes as lowercase snake_case
 * strings.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class HeaderType {
    @SerialName(value = "uniq_pages")
    UNIQ_PAGES,
    @SerialName(value = "uniq_links")
    UNIQ_LINKS,
    @SerialName(value = "desktop")
    DESKTOP,
    @SerialName(value = "mobile")
    MOBILE,
    @SerialName(value = "other")
    OTHER,
    @SerialName(value = "download")
    DOWNLOAD,
    @SerialName(value = "page")
    PAGE,
    @SerialName(value = "total_time")
    TOTAL_TIME,
    @SerialName(value = "link_url")
    LINK_URL,
    @SerialName(value = "clicks")
    CLICKS
}
