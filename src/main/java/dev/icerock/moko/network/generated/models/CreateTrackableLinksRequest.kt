/*
 * Holds the body of a create-trackable-links request for kotlinx.serialization; all six properties
 * are optional, default to null, and map to capitalized JSON keys.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class CreateTrackableLinksRequest(
    @SerialName("AccessToken") public val accessToken: String? = null,
    @SerialName("Title") public val title: String? = null,
    @SerialName("Id") public val id: String? = null,
    @SerialName("PublicationId") public val publicationId: CreateTrackableLinksRequestPublicationId? = null,
    @SerialName("ChangeState") public val changeState: ChangeState? = null,
    @SerialName("Triggers") public val triggers: TrackableLinksTriggers? = null,
) {
  /**
   * Restricts the requested state change to three values, written in JSON as "Disable", "Enable"
   * or "Delete" rather than as the constant names.
   */
  @Serializable
  public enum class ChangeState {
    @SerialName("Disable")
    DISABLE,
    @SerialName("Enable")
    ENABLE,
    @SerialName("Delete")
    DELETE,
  }
}
