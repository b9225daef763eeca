/*
 * Decodes one changelog entry from the JSON keys Timestamp and ChangedParts, keeping the timestamp
 * as raw text; a missing key leaves its property null.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicationChangelogChanges(
    @SerialName("Timestamp")
    val timestamp: String? = null,
    @SerialName("ChangedParts")
    val changedParts: List<String>? = null
)
