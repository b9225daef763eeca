/*
 * Declares the user-data call in two forms: one returns the decoded UserResponse and the other a
 * NetworkResponse wrapper, with both the access token and the request body optional. The companion
 * invoke builds a UserApiImpl from the base path, HttpClient and Json.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.UserRequest
import dev.icerock.moko.network.generated.models.UserResponse

import io.ktor.client.HttpClient

import kotlinx.serialization.json.Json

interface UserApi {

    suspend fun getUserData(accesstoken: String? = null, userRequest: UserRequest? = null): UserResponse

    suspend fun getUserDataResponse(accesstoken: String? = null, userRequest: UserRequest? = null): NetworkResponse<UserResponse>

    companion object {
        operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json
        ): UserApi = UserApiImpl(basePath, httpClient, json)
    }
}
