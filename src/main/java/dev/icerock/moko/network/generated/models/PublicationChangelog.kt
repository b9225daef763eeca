/*
 * Wraps an optional list of change entries under the JSON key Changes, null when absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicationChangelog(
    @SerialName("Changes")
    val changes: List<PublicationChangelogChanges>? = null,
)
