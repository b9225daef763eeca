/*
 * Implements AssetParamsApi with Ktor. getAssetParamsResponse builds a GET request on the stored
 * base path, adds optional hid and accessToken query values, executes it, and wraps the response
 * with a lambda that decodes the text body as AssetParamsResponse. getAssetParams delegates to it,
 * reads the decoded body and unwraps Ktor's receive-pipeline exception.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.AssetParamsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.ReceivePipelineException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.path
import io.ktor.http.takeFrom
import io.ktor.http.encodedPath
import kotlinx.serialization.json.Json

internal class AssetParamsApiImpl(
    basePath: String,
    private val _httpClient: HttpClient,
    private val _json: Json
) : AssetParamsApi {
    private val _basePath = basePath

    override suspend fun getAssetParams(
        hid: String?,
        accessToken: String?
    ): AssetParamsResponse {
        return try {
            getAssetParamsResponse(
                hid,
                accessToken
            ).body()
        } catch (ex: ReceivePipelineException) {
            // Rethrows the wrapped cause rather than the pipeline exception, so a decoding failure
            // reaches the caller as its own type.
            throw ex.cause!!
        }
    }

    override suspend fun getAssetParamsResponse(
        hid: String?,
        accessToken: String?
    ): NetworkResponse<AssetParamsResponse> {
        val builder = HttpRequestBuilder()

        builder.method = HttpMethod.Get
        builder.url {
            takeFrom(_basePath)
            // keep the base path's encoded prefix in front of the (empty) request path
            val startingPath = encodedPath
            path("")
            encodedPath = startingPath + encodedPath
            parameters.apply {
                // A null value adds no query parameter at all, not an empty one.
                hid?.let { append("hid", it.toString()) }
                accessToken?.let { append("accessToken", it.toString()) }
            }
        }
        builder.headers.append("Accept", "application/json")

        val response = HttpStatement(builder, _httpClient).execute()
        val serializer = AssetParamsResponse.serializer()
        return NetworkResponse(response) { httpResponse ->
            val result: String = httpResponse.call.body()
            // The body is read as a String first, then parsed with the injected Json.
            _json.decodeFromString(serializer, result)
        }
    }
}
