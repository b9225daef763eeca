/*
 * Builds and sends the POST request for the flipbooks list and decodes the JSON reply with the
 * given Json. getFlipbooksResponse builds and executes the request and returns the response
 * wrapped with a decoder. getFlipbooks calls it, takes the decoded body and rethrows the cause of
 * a receive failure.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.FlipbooksRequest
import dev.icerock.moko.network.generated.models.FlipbooksResponse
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

/**
 * Every call here posts to the "publications" endpoint under baseUrl.
 */
class FlipbooksApiImpl(
    private val baseUrl: String,
    private val httpClient: HttpClient,
    internal val json: Json,
) : FlipbooksApi {
    override suspend fun getFlipbooks(flipbooksRequest: FlipbooksRequest?): FlipbooksResponse {
        try {
            return getFlipbooksResponse(flipbooksRequest = flipbooksRequest).body()
        } catch (e: ReceivePipelineException) {
            // unwrap the original failure raised while receiving the body
            throw e.cause
        }
    }

    override suspend fun getFlipbooksResponse(flipbooksRequest: FlipbooksRequest?): NetworkResponse<FlipbooksResponse> {
        val localVariableConfig = HttpRequestBuilder().apply {
            method = HttpMethod.Post
            url {
                takeFrom(baseUrl)
                // keep the base path prefix in front of the endpoint path
                val basePathEncoded = encodedPath
                path("publications")
                encodedPath = basePathEncoded + encodedPath
            }
            // A null request sends the POST with no body and so no JSON content type.
            flipbooksRequest?.let {
                setBody(
                    TextContent(
                        text = json.encodeToString(FlipbooksRequest.serializer(), it),
                        contentType = ContentType.Application.Json.withoutParameters(),
                    )
                )
            }

            headers.append("Accept", "application/json")
        }
        val localVariableHttpStatement = HttpStatement(
            builder = localVariableConfig,
            client = httpClient,
        )
        val localVariableResponse: HttpResponse = localVariableHttpStatement.execute()
        val serializer = FlipbooksResponse.serializer()
        // The body text is decoded only when the wrapper's decoder runs, through the same Json, so
        // unknown keys are handled as its settings say.
        return NetworkResponse(localVariableResponse) { json.decodeFromString(serializer, it.body<String>()) }
    }
}
