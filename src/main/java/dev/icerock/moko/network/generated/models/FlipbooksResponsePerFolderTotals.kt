/*
 * Holds one folder's owner, publication count, id and name, read from JSON keys spelled in
 * PascalCase.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so an object missing any of these keys still decodes.
 */
@Serializable
data class FlipbooksResponsePerFolderTotals(
    @SerialName("Owner")
    val owner: String? = null,
    @SerialName("Publications")
    val publications: Int? = null,
    @SerialName("Id")
    val id: String? = null,
    @SerialName("Name")
    val name: String? = null
)
