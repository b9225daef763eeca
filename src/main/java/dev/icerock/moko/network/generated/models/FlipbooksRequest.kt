/*
 * Holds a request's parameters as an immutable value that kotlinx.serialization maps to and from
 * JSON under PascalCase keys such as AccessToken.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field has a default, so a missing key decodes to null, or to an empty string for query.
 * Because query cannot be null, a JSON null there fails decoding unless the Json instance coerces
 * input values.
 */
@Serializable
data class FlipbooksRequest(
  @SerialName(value = "AccessToken")
  val accessToken: String? = null,

  @SerialName(value = "PrimaryFolder")
  val primaryFolder: String? = null,

  @SerialName(value = "Folders")
  val folders: kotlin.collections.List<JsonElement>? = null,

  @SerialName(value = "Count")
  val count: kotlin.Int? = null,

  @SerialName(value = "Offset")
  val offset: kotlin.Int? = null,

  @SerialName(value = "Query")
  val query: String = "",

  @SerialName(value = "OrderBy")
  val orderBy: String? = null,

  @SerialName(value = "IncludeAccountInfo")
  val includeAccountInfo: kotlin.Boolean? = null,

  @SerialName(value = "NeedTotal")
  val needTotal: kotlin.Boolean? = null,

  @SerialName(value = "Parts")
  val parts: String? = null,

  @SerialName(value = "ExcludeState")
  val excludeState: String? = null,

  @SerialName(value = "Scope")
  val scope: String? = null,

  @SerialName(value = "State")
  val state: String? = null,

  @SerialName(value = "Uids")
  val uids: kotlin.collections.List<String>? = null
)
