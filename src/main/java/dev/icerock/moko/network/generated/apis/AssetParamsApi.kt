/*
 * Declares a GET call for asset parameters in two forms: one returns the decoded
 * AssetParamsResponse, the other the wrapped NetworkResponse. The companion invoke builds
 * AssetParamsApiImpl.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.AssetParamsResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

interface AssetParamsApi {
    suspend fun getAssetParams(
        hid: String? = null,
        accessToken: String? = null
    ): AssetParamsResponse

    suspend fun getAssetParamsResponse(
        hid: String? = null,
        accessToken: String? = null
    ): NetworkResponse<AssetParamsResponse>

    companion object {
        operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json
        ): AssetParamsApi {
            return AssetParamsApiImpl(basePath, httpClient, json)
        }
    }
}
