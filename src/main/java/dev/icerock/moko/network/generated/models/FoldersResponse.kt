/*
 * Response model for a folders call, mapping capitalized JSON keys to properties through
 * kotlinx.serialization. Only homePublications has no default, so decoding fails without it;
 * folders, error fields and success default to null when absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FoldersResponse (
    @SerialName("HomePublications")
    val homePublications: Int,

    @SerialName("Folders")
    val folders: List<FoldersResponseFolders>? = null,

    @SerialName("Error")
    val error: String? = null,

    @SerialName("ErrorDetails")
    val errorDetails: String? = null,

    @SerialName("ValidationErrors")
    val validationErrors: String? = null,

    @SerialName("Success")
    val success: Boolean? = null
)
