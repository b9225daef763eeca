/*
 * Holds account-wide publication totals and a success flag, read from JSON keys spelled in
 * PascalCase.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both fields default to null, so a key missing from the JSON still decodes.
 */
@Serializable
data class FlipbooksResponseAccountInfo(
    @SerialName("TotalAccountPublications")
    val totalAccountPublications: Int? = null,
    @SerialName("Success")
    val success: Boolean? = null
)
