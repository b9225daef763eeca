/*
 * Sends a POST to a "folders" endpoint under a configurable base path through Ktor, with an
 * optional JSON-encoded request and a JSON reply. getFoldersResponse builds and executes the
 * request and pairs the raw response with a decoding lambda in NetworkResponse, and getFolders
 * delegates to it and returns only the body. The same Json instance encodes requests and decodes
 * replies.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.FoldersRequest
import dev.icerock.moko.network.generated.models.FoldersResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.ReceivePipelineException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.encodedPath
import io.ktor.http.path
import io.ktor.http.takeFrom
import io.ktor.http.content.TextContent
import kotlinx.serialization.json.Json

class FoldersApiImpl(
    private val _basePath: String,
    private val _httpClient: HttpClient,
    internal val _json: Json,
) : FoldersApi {
    override suspend fun getFolders(foldersRequest: FoldersRequest?): FoldersResponse {
        try {
            // Any ReceivePipelineException raised while reading the body is replaced by its cause.
            return getFoldersResponse(foldersRequest = foldersRequest).body()
        } catch (e: ReceivePipelineException) {
            // unwrap the original failure raised while receiving the body
            throw e.cause
        }
    }

    override suspend fun getFoldersResponse(foldersRequest: FoldersRequest?): NetworkResponse<FoldersResponse> {
        val localVariableConfig = HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url {
                takeFrom(_basePath)
                // keep the base path prefix in front of the endpoint path
                val basePathEncoded = encodedPath
                path("folders")
                encodedPath = basePathEncoded + encodedPath
            }
            // With a null request, no body and no Content-Type are sent.
            foldersRequest?.let {
                setBody(
                    TextContent(
                        text = _json.encodeToString(FoldersRequest.serializer(), it),
                        contentType = ContentType.Application.Json.withoutParameters(),
                    )
                )
            }

            headers.append("Accept", "application/json")
        }
        val localVariableHttpStatement = HttpStatement(
            builder = localVariableConfig,
            client = _httpClient,
        )
        val localVariableResponse: HttpResponse = localVariableHttpStatement.execute()
        val serializer = FoldersResponse.serializer()
        // Decoding is deferred into this lambda: the body is read as raw text and parsed with the
        // injected Json, not through the client's content negotiation.
        return NetworkResponse(localVariableResponse) { _json.decodeFromString(serializer, it.body<String>()) }
    }
}
