/*
 * Sends trackable-link requests through a Ktor HttpClient and decodes the JSON replies with a
 * shared Json instance. Each of the three operations is a pair of methods. The method returning
 * the model calls its *Response sibling and takes body() from the result. The *Response method
 * builds and runs the request. Every request starts from the base path, appends its endpoint path,
 * encodes the optional model as the JSON body and asks for JSON back. The base path, client and
 * Json are fixed at construction and shared by every call.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.CreateTrackableLinksRequest
import dev.icerock.moko.network.generated.models.CreateTrackableLinksResponse
import dev.icerock.moko.network.generated.models.GetTrackableLinksRequest
import dev.icerock.moko.network.generated.models.GetTrackableLinksResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.ReceivePipelineException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.encodedPath
import io.ktor.http.path
import io.ktor.http.takeFrom
import io.ktor.http.content.TextContent
import kotlinx.serialization.json.Json

class TrackableLinkApiImpl(
    basePath: String,
    httpClient: HttpClient,
    json: Json
) : TrackableLinkApi {
    private val _basePath = basePath
    private val _httpClient = httpClient
    private val _json = json

    override suspend fun createTrackableLink(
        createTrackableLinksRequest: CreateTrackableLinksRequest?
    ): CreateTrackableLinksResponse {
        try {
            return createTrackableLinkResponse(createTrackableLinksRequest = createTrackableLinksRequest).body()
        } catch (e: ReceivePipelineException) {
            // Rethrows the wrapped cause, so callers see the underlying exception instead of the
            // pipeline wrapper; a null cause becomes a NullPointerException here.
            throw e.cause!!
        }
    }

    override suspend fun createTrackableLinkResponse(
        createTrackableLinksRequest: CreateTrackableLinksRequest?
    ): NetworkResponse<CreateTrackableLinksResponse> {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Put
        builder.url {
            // Copies scheme, host, port and path from the base url, so its path has to be saved
            // before path() replaces it.
            takeFrom(_basePath)
            // the endpoint path is appended to the path of the base url
            val prefixPath = this.encodedPath
            path("link")
            this.encodedPath = prefixPath + this.encodedPath
        }
        // A null request sends no body at all, rather than a JSON null.
        if (createTrackableLinksRequest != null) {
            // Serializes the request to text with the shared Json and labels it application/json
            // with no charset parameter.
            builder.setBody(
                TextContent(
                    _json.encodeToString(CreateTrackableLinksRequest.serializer(), createTrackableLinksRequest),
                    ContentType.Application.Json.withoutParameters()
                )
            )
        }
        builder.headers.append("Accept", "application/json")

        // Runs the request here; the reply is decoded by the lambda handed to NetworkResponse,
        // which reads the whole body as a String and parses it with the same Json.
        val response = HttpStatement(builder, _httpClient).execute()
        return NetworkResponse<CreateTrackableLinksResponse>(response) { it ->
            _json.decodeFromString(CreateTrackableLinksResponse.serializer(), it.call.body<String>())
        }
    }

    override suspend fun editTrackableLink(
        createTrackableLinksRequest: CreateTrackableLinksRequest?
    ): CreateTrackableLinksResponse {
        try {
            return editTrackableLinkResponse(createTrackableLinksRequest = createTrackableLinksRequest).body()
        } catch (e: ReceivePipelineException) {
            throw e.cause!!
        }
    }

    override suspend fun editTrackableLinkResponse(
        createTrackableLinksRequest: CreateTrackableLinksRequest?
    ): NetworkResponse<CreateTrackableLinksResponse> {
        val builder = HttpRequestBuilder()
        // Uses POST on the same link path that create sends with PUT, so only the HTTP method
        // tells the two calls apart.
        builder.method = HttpMethod.Post
        builder.url {
            takeFrom(_basePath)
            // the endpoint path is appended to the path of the base url
            val prefixPath = this.encodedPath
            path("link")
            this.encodedPath = prefixPath + this.encodedPath
        }
        if (createTrackableLinksRequest != null) {
            builder.setBody(
                TextContent(
                    _json.encodeToString(CreateTrackableLinksRequest.serializer(), createTrackableLinksRequest),
                    ContentType.Application.Json.withoutParameters()
                )
            )
        }
        builder.headers.append("Accept", "application/json")

        val response = HttpStatement(builder, _httpClient).execute()
        return NetworkResponse<CreateTrackableLinksResponse>(response) { it ->
            _json.decodeFromString(CreateTrackableLinksResponse.serializer(), it.call.body<String>())
        }
    }

    override suspend fun getTrackableLink(
        getTrackableLinksRequest: GetTrackableLinksRequest?
    ): GetTrackableLinksResponse {
        try {
            // Unwraps the error the same way as create, so a ReceivePipelineException is replaced
            // by its cause.
            return getTrackableLinkResponse(getTrackableLinksRequest = getTrackableLinksRequest).body()
        } catch (e: ReceivePipelineException) {
            throw e.cause!!
        }
    }

    override suspend fun getTrackableLinkResponse(
        getTrackableLinksRequest: GetTrackableLinksRequest?
    ): NetworkResponse<GetTrackableLinksResponse> {
        val builder = HttpRequestBuilder()
        // Fetching is also a POST, sent to the plural links path and carrying the optional request
        // model as its JSON body.
        builder.method = HttpMethod.Post
        builder.url {
            takeFrom(_basePath)
            // the endpoint path is appended to the path of the base url
            val prefixPath = this.encodedPath
            path("links")
            this.encodedPath = prefixPath + this.encodedPath
        }
        if (getTrackableLinksRequest != null) {
            builder.setBody(
                TextContent(
                    _json.encodeToString(GetTrackableLinksRequest.serializer(), getTrackableLinksRequest),
                    ContentType.Application.Json.withoutParameters()
                )
            )
        }
        builder.headers.append("Accept", "application/json")

        val response = HttpStatement(builder, _httpClient).execute()
        return NetworkResponse<GetTrackableLinksResponse>(response) { it ->
            _json.decodeFromString(GetTrackableLinksResponse.serializer(), it.call.body<String>())
        }
    }
}
