/*
 * Implements UserApi on top of Ktor. getUserDataResponse builds a POST to the user path under the
 * base path, adds an optional JSON body and an optional accesstoken header, and executes the
 * request. It then wraps the raw HttpResponse in a NetworkResponse together with a decoder that
 * uses the injected Json. getUserData delegates to getUserDataResponse, takes the decoded body out
 * and unwraps pipeline exceptions.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.UserRequest
import dev.icerock.moko.network.generated.models.UserResponse

import io.ktor.client.HttpClient
import io.ktor.client.call.ReceivePipelineException
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.TextContent
import io.ktor.http.encodedPath
import io.ktor.http.path
import io.ktor.http.takeFrom

import kotlinx.serialization.json.Json

class UserApiImpl(
    private val _basePath: String,
    private val _httpClient: HttpClient,
    private val _json: Json
) : UserApi {

    override suspend fun getUserData(accesstoken: String?, userRequest: UserRequest?): UserResponse {
        try {
            return getUserDataResponse(accesstoken, userRequest).body()
        } catch (e: ReceivePipelineException) { // rethrow the original cause instead of the pipeline wrapper
            throw e.cause!!
        }
    }

    override suspend fun getUserDataResponse(accesstoken: String?, userRequest: UserRequest?): NetworkResponse<UserResponse> {
        val _response: HttpResponse = _httpClient.preparePost {
            url {
                takeFrom(_basePath)
                // append "user" to the base path instead of replacing it
                val baseEncodedPath = encodedPath
                path("user")
                encodedPath = baseEncodedPath + encodedPath
            }
            // When no request is given, the POST goes out without a body.
            if (userRequest != null) {
                setBody(
                    TextContent(
                        _json.encodeToString(UserRequest.serializer(), userRequest),
                        ContentType.Application.Json.withoutParameters()
                    )
                )
            }
            headers {
                append(HttpHeaders.Accept, "application/json")
                // The accesstoken header is added only for a non-null token; a null token sends no
                // such header.
                accesstoken?.let { append("accesstoken", it.toString()) }
            }
        }.execute()
        val serializer = UserResponse.serializer()
        // Decoding is handed to NetworkResponse: the lambda reads the response body as text and
        // parses it with the same Json instance that encoded the request.
        return NetworkResponse(_response) { _json.decodeFromString(serializer, it.body()) }
    }

}
