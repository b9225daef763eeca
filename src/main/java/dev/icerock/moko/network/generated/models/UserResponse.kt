/*
 * Kotlinx serialization model for a response object whose JSON keys are capitalized.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any absent key decodes to null through its default value.
 */
@Serializable
data class UserResponse(
    @SerialName("Users")
    val users: List<UserResponseUsers>? = null,

    @SerialName("Success")
    val success: Boolean? = null,

    @SerialName("Errors")
    val errors: String? = null,
)
