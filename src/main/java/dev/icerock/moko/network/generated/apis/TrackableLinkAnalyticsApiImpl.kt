/*
 * Wraps two POST operations of a link analytics service in a Ktor HttpClient, with request and
 * response models converted through the Json instance given to the constructor. Each operation
 * comes as a pair. The ...Response method builds the request, sends it and wraps the raw response
 * in NetworkResponse together with a lambda that decodes the body text. The plain method calls
 * that one, takes body() from the result and rethrows the inner cause of a
 * ReceivePipelineException. Both operations share the base path, client and Json fixed at
 * construction.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.GetTrackableLinkAnalyticsRequest
import dev.icerock.moko.network.generated.models.GetTrackableLinkAnalyticsResponse
import dev.icerock.moko.network.generated.models.MarkLinkStatsViewedRequest
import dev.icerock.moko.network.generated.models.MarkLinkStatsViewedResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.encodedPath
import io.ktor.http.path
import io.ktor.http.takeFrom
import io.ktor.http.content.TextContent
import kotlinx.serialization.json.Json

@Suppress(
    "UNUSED_PARAMETER",
    "UNCHECKED_CAST",
    "RemoveRedundantQualifierName",
    "UnusedImports"
)
public class TrackableLinkAnalyticsApiImpl(
    basePath: String,
    httpClient: HttpClient,
    json: Json
) : TrackableLinkAnalyticsApi {
    private val _basePath: String = basePath
    private val _httpClient: HttpClient = httpClient
    internal val _json: Json = json

    override suspend fun getTrackableLinkAnalytics(
        getTrackableLinkAnalyticsRequest: GetTrackableLinkAnalyticsRequest?
    ): GetTrackableLinkAnalyticsResponse = try {
        // Delegates to the Response variant so that URL building, headers and decoding live in one
        // place.
        getTrackableLinkAnalyticsResponse(getTrackableLinkAnalyticsRequest).body()
    } catch (cause: io.ktor.client.call.ReceivePipelineException) {
        // Rethrows the exception wrapped by the receive pipeline, so callers catch the underlying
        // error instead of the pipeline wrapper.
        throw cause.cause
    }

    override suspend fun getTrackableLinkAnalyticsResponse(
        getTrackableLinkAnalyticsRequest: GetTrackableLinkAnalyticsRequest?
    ): NetworkResponse<GetTrackableLinkAnalyticsResponse> {
        val response = _httpClient.request {
            val httpMethod = io.ktor.http.HttpMethod.Post
            
            method = httpMethod
            url {
                takeFrom(_basePath)
                // keep the base path and append the operation path to it
                val encodedPath = this.encodedPath
                path("GetAnalyticsData")
                this.encodedPath = encodedPath + this.encodedPath
            }
            // A null request sends the POST with no body at all, not a JSON null.
            getTrackableLinkAnalyticsRequest?.let { body ->
                setBody(
                    TextContent(
                        _json.encodeToString(GetTrackableLinkAnalyticsRequest.serializer(), body),
                        io.ktor.http.ContentType.Application.Json.withoutParameters()
                    )
                )
            }
            headers {
                // Only Accept is set here; Content-Type comes from the TextContent when a body
                // exists.
                this.append(io.ktor.http.HttpHeaders.Accept, "application/json")
            }
        }
        val serializer = GetTrackableLinkAnalyticsResponse.serializer()
        // The body is read as a plain String and parsed with _json, so decoding follows this
        // instance's settings rather than any content negotiation installed on the client.
        return NetworkResponse(response) { response ->
            val body = response.body<String>()
            _json.decodeFromString(serializer, body)
        }
    }

    override suspend fun markLinkStatsViewed(
        markLinkStatsViewedRequest: MarkLinkStatsViewedRequest?
    ): MarkLinkStatsViewedResponse = try {
        markLinkStatsViewedResponse(markLinkStatsViewedRequest).body()
    } catch (cause: io.ktor.client.call.ReceivePipelineException) {
        throw cause.cause
    }

    override suspend fun markLinkStatsViewedResponse(
        markLinkStatsViewedRequest: MarkLinkStatsViewedRequest?
    ): NetworkResponse<MarkLinkStatsViewedResponse> {
        val response = _httpClient.request {
            val httpMethod = io.ktor.http.HttpMethod.Post
            
            method = httpMethod
            url {
                takeFrom(_basePath)
                // keep the base path and append the operation path to it
                val encodedPath = this.encodedPath
                path("LinkViewed")
                // Same join as the other operation, e.g. base path "/api" gives "/api/LinkViewed".
                this.encodedPath = encodedPath + this.encodedPath
            }
            markLinkStatsViewedRequest?.let { body ->
                setBody(
                    TextContent(
                        _json.encodeToString(MarkLinkStatsViewedRequest.serializer(), body),
                        io.ktor.http.ContentType.Application.Json.withoutParameters()
                    )
                )
            }
            headers {
                this.append(io.ktor.http.HttpHeaders.Accept, "application/json")
            }
        }
        val serializer = MarkLinkStatsViewedResponse.serializer()
        // Decoding works the same way as in getTrackableLinkAnalyticsResponse, with the serializer
        // captured before the lambda.
        return NetworkResponse(response) { response ->
            val body = response.body<String>()
            _json.decodeFromString(serializer, body)
        }
    }
}
