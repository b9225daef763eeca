/*
 * Holds an account profile decoded by kotlinx.serialization from a JSON object with PascalCase
 * keys, each mapped to a camelCase property through @SerialName. The four publication and
 * tracked-link counters have no default, so decoding fails with a missing-field error if any of
 * them is absent. Every other property defaults to null. Dates and app versions stay raw strings,
 * and the Error, ErrorDetails, ValidationErrors and Success fields sit on the same object.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileResponse(

  @SerialName("TotalAccountPublications") val totalAccountPublications: kotlin.Long,

  @SerialName("PublicationsLimit") val publicationsLimit: kotlin.Long,

  @SerialName("TotalTrackedLinks") val totalTrackedLinks: kotlin.Long,

  @SerialName("TrackedLinksLimit") val trackedLinksLimit: kotlin.Long,

  @SerialName("AccountType") val accountType: kotlin.collections.List<kotlin.String>? = null,

  @SerialName("UserLimit") val userLimit: kotlin.Int? = null,

  @SerialName("ProductMaxSourcePages") val productMaxSourcePages: kotlin.Int? = null,

  @SerialName("ProductMaxSourceSize") val productMaxSourceSize: kotlin.Int? = null,

  @SerialName("Type") val type: kotlin.String? = null,

  @SerialName("Features") val features: kotlin.collections.List<kotlin.String>? = null,

  @SerialName("Email") val email: kotlin.String? = null,

  @SerialName("IssueDate") val issueDate: kotlin.String? = null,

  @SerialName("ExpirationDate") val expirationDate: kotlin.String? = null,

  @SerialName("MinAndroidVersion") val minAndroidVersion: kotlin.String? = null,

  @SerialName("MinIosVersion") val minIosVersion: kotlin.String? = null,

  @SerialName("OperationMode") val operationMode: kotlin.String? = null,

  @SerialName("LastName") val lastName: kotlin.String? = null,

  @SerialName("FirstName") val firstName: kotlin.String? = null,

  @SerialName("Id") val id: kotlin.Int? = null,

  @SerialName("Error") val error: kotlin.String? = null,

  @SerialName("ErrorDetails") val errorDetails: kotlin.String? = null,

  @SerialName("ValidationErrors") val validationErrors: kotlin.String? = null,

  @SerialName("Success") val success: kotlin.Boolean? = null
)
