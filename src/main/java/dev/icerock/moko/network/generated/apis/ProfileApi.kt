/*
 * Declares the profile endpoint: one call returns the decoded ProfileResponse, the other wraps it
 * in NetworkResponse, and both take an optional request that defaults to null.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.ProfileRequest
import dev.icerock.moko.network.generated.models.ProfileResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

interface ProfileApi {
    suspend fun getUserProfile(profileRequest: ProfileRequest? = null): ProfileResponse

    suspend fun getUserProfileResponse(profileRequest: ProfileRequest? = null): NetworkResponse<ProfileResponse>

    companion object {
        // This lets callers write ProfileApi(...) like a constructor.
        operator fun invoke(basePath: String = "http://localhost", httpClient: HttpClient, json: Json): ProfileApi = ProfileApiImpl(basePath, httpClient, json)
    }
}
