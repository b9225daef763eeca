/*
 * Describes, for kotlinx.serialization, a JSON response carrying publications, a total, per-folder
 * totals, account info and error and success fields.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property is nullable and defaults to null, so a key missing from the JSON decodes to null,
 * and each SerialName maps a capitalized JSON key to a camelCase property.
 */
@Serializable
data class FlipbooksResponse(

    @SerialName("Total")
    val total: Int? = null,

    @SerialName("Publications")
    val publications: kotlin.collections.List<Publication>? = null,

    @SerialName("PerFolderTotals")
    val perFolderTotals: kotlin.collections.List<FlipbooksResponsePerFolderTotals>? = null,

    @SerialName("AccountInfo")
    val accountInfo: FlipbooksResponseAccountInfo? = null,

    @SerialName("Error")
    val error: String? = null,

    @SerialName("ErrorDetails")
    val errorDetails: String? = null,

    @SerialName("ValidationErrors")
    val validationErrors: String? = null,

    @SerialName("Success")
    val success: Boolean? = null
)
