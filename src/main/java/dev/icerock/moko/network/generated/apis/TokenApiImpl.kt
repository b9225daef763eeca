/*
 * Builds and sends a POST to the "token" operation under the configured base path, and returns the
 * reply either decoded or wrapped. refreshTokenResponse builds the request: it sets the URL, adds
 * a JSON body only when a TokenRequest is given, adds an Accept header and an optional User-Agent
 * header, then executes the request. It hands the raw HttpResponse to NetworkResponse together
 * with a lambda that decodes the body text as TokenResponse using the shared Json instance.
 * refreshToken calls refreshTokenResponse and returns its body(). The three constructor values are
 * stored once and read on every call.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.TokenRequest
import dev.icerock.moko.network.generated.models.TokenResponse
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
 * Represents an implementation of the [TokenApi].
 * @property _httpClient client used for HTTP requests made by this API instance
 */
@Suppress("REDUNDANT_VISIBILITY_MODIFIER", "UNCHECKED_CAST", "UNUSED_PARAMETER")
public class TokenApiImpl (
    basePath: String,
    httpClient: HttpClient,
    json: Json,
) : TokenApi {

    private val _basePath: String = basePath

    private val _httpClient: HttpClient = httpClient

    private val _json: Json = json

    /**
     * @param tokenRequest The token request object. (optional)
     * @return [TokenResponse]
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun refreshToken(
        userAgent:kotlin.String?,
        tokenRequest : TokenRequest?,
    ): TokenResponse = try {
        // The request is built and sent by refreshTokenResponse, so any change to the URL, headers
        // or body only needs to be made there.
        val networkResponse = refreshTokenResponse(userAgent,tokenRequest)
        networkResponse.body()
    } catch (e: ReceivePipelineException) {
        // Rethrows the wrapped cause, so callers see the underlying failure rather than the
        // pipeline wrapper.
        throw e.cause
    }

    /**
     * @param tokenRequest The token request object. (optional)
     * @return [NetworkResponse]<[TokenResponse]>
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun refreshTokenResponse(
        userAgent:kotlin.String?,
        tokenRequest : TokenRequest?,
    ): NetworkResponse<TokenResponse>  {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url {
            // takeFrom copies scheme, host, port and path from _basePath. The path has to be saved
            // before path() overwrites it.
            takeFrom(_basePath)
            // append the operation path to the base path instead of replacing it
            val basePathEncoded = encodedPath
            path("token")
            encodedPath = basePathEncoded + encodedPath
        }

        // With a null request, no body is set and the POST is sent without content.
        if (tokenRequest != null) {
            // The body is serialized to a string up front, with a content type that carries no
            // charset parameter.
            builder.setBody(
                TextContent(
                    _json.encodeToString(TokenRequest.serializer(), tokenRequest),
                    ContentType.Application.Json.withoutParameters()
                )
            )
        }

        with(builder.headers) {
            append("Accept", "application/json")
            // The header is added only when userAgent is non-null. A null userAgent leaves the
            // client's default behaviour in place.
            userAgent?.let { append("User-Agent", it.toString()) }
        }

        val response: HttpResponse = HttpStatement(builder, _httpClient).execute()
        val serializer = TokenResponse.serializer()
        // Decoding is not done here. The lambda reads the body as a String and decodes it with
        // _json and the TokenResponse serializer.
        return NetworkResponse(response) {
            _json.decodeFromString(serializer, it.call.body<String>())
        }
    }
}
