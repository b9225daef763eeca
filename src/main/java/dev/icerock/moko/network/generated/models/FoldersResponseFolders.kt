/*
 * Holds one folder record decoded from JSON keys such as Publications and Name.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs Publications and Name; absent Owner, Id or Configuration become null.
 */
@Serializable
data class FoldersResponseFolders (
    @SerialName("Publications")
    val publications : Int,
    @SerialName("Name")
    val name : String,
    @SerialName("Owner")
    val owner : Int? = null,
    @SerialName("Id")
    val id : String? = null,
    @SerialName("Configuration")
    val configuration : String? = null
)
