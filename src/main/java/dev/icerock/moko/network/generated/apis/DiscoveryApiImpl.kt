/*
 * Implements DiscoveryApi by building a POST to api/service/search under the configured base URL,
 * sending the optional request as JSON text and asking for JSON back. searchResponse does the HTTP
 * work and hands the raw response to NetworkResponse together with a decoder. search calls it,
 * returns only the body, and unwraps Ktor's receive-pipeline wrapper. The base path, client and
 * Json are fixed at construction and shared by every call.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.DiscoverySearchRequest
import dev.icerock.moko.network.generated.models.DiscoverySearchResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.ReceivePipelineException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent
import io.ktor.http.encodedPath
import io.ktor.http.path
import io.ktor.http.takeFrom
import kotlinx.serialization.json.Json

public class DiscoveryApiImpl(
    private val _basePath: String,
    private val _httpClient: HttpClient,
    internal val _json: Json,
) : DiscoveryApi {

     /**
    * @param discoverySearchRequest  (optional)
    * @return discoverySearchResponse
    */
    override suspend fun search(discoverySearchRequest: DiscoverySearchRequest?): DiscoverySearchResponse {
        try {
            return searchResponse(discoverySearchRequest).body()
        } catch (pipeline: ReceivePipelineException) {
            // Rethrow the underlying cause so callers see the original failure rather than Ktor's
            // wrapper.
            throw pipeline.cause
        }
    }
    /**
    * @param discoverySearchRequest  (optional)
    * @return discoverySearchResponse
    */
    override suspend fun searchResponse(discoverySearchRequest: DiscoverySearchRequest?): NetworkResponse<DiscoverySearchResponse> {
        val _request = HttpRequestBuilder()
        _request.method = HttpMethod.Post

        _request.url {
            takeFrom(_basePath)
            // keep the base path's own path in front of the endpoint path
            val encodedPath = this.encodedPath
            path("api/service/search")
            // The captured prefix is prepended to the endpoint path, so a base URL with no path
            // part adds nothing in front.
            this.encodedPath = encodedPath + this.encodedPath
        }
        // A null request sends the POST with no body at all, not a JSON null.
        if (discoverySearchRequest != null) {
            // The content type is sent without parameters, so no charset is attached.
            _request.setBody(TextContent(_json.encodeToString(DiscoverySearchRequest.serializer(), discoverySearchRequest), ContentType.Application.Json.withoutParameters()))
        }

        _request.headers.append("Accept", "application/json")

        val _response = HttpStatement(_request, _httpClient).execute()
        val serializer = DiscoverySearchResponse.serializer()
        // The decoder reads the response body as text and parses it with the same Json instance
        // used to encode the request.
        return NetworkResponse(_response) { resp -> _json.decodeFromString(serializer, resp.body<String>()) }
    }
}
