/*
 * Holds one user entry that kotlinx.serialization decodes from JSON, mapping capitalized keys such
 * as "Email" to Kotlin properties.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName

/**
 * Every property defaults to null, so a key absent from the JSON decodes to null rather than
 * failing.
 */
@kotlinx.serialization.Serializable
public data class UserResponseUsers(
  @SerialName(value = "Email")
  public val email: String? = null,
  @SerialName(value = "ExternalTokens")
  public val externalTokens: List<UserResponseExternalTokens>? = null,
  @SerialName(value = "Success")
  public val success: Boolean? = null,
  @SerialName(value = "Errors")
  public val errors: String? = null,
)
