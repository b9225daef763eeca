/*
 * Declares the token refresh contract in two forms: a call returning the decoded TokenResponse,
 * and refreshTokenResponse, which wraps it in NetworkResponse. The companion invoke builds a
 * TokenApiImpl from a base path, an HttpClient and a Json.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.TokenRequest
import dev.icerock.moko.network.generated.models.TokenResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

interface TokenApi {

    /**
     * Both arguments default to null, so refreshToken() may be called with neither.
     */
    suspend fun refreshToken(
        userAgent: kotlin.String? = null,
        tokenRequest: TokenRequest? = null
    ): TokenResponse

    suspend fun refreshTokenResponse(
        userAgent: kotlin.String? = null,
        tokenRequest: TokenRequest? = null
    ): NetworkResponse<TokenResponse>

    companion object {
        operator fun invoke(
            basePath: kotlin.String = "http://localhost",
            httpClient: HttpClient,
            json: Json,
        ): TokenApi {
            return TokenApiImpl(basePath, httpClient, json)
        }
    }
}
