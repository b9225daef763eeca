package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.ProfileRequest
import dev.icerock.moko.network.generated.models.ProfileResponse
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

/**
 * @param basePath override base path of the service
 * @param httpClient custom client ([HttpClient]) which will be used for invocation
 * @param json serializer used for request and response bodies
*/
class ProfileApiImpl(
    basePath: kotlin.String,
    httpClient: HttpClient,
    json: Json
) : ProfileApi {

    private val _basePath: String = basePath
    private val _httpClient: HttpClient = httpClient
    internal val _json: Json = json

    override suspend fun getUserProfile(
        profileRequest: ProfileRequest?
    ): ProfileResponse {
        try {
            // Only the decoded model is returned; use getUserProfileResponse to keep the
            // NetworkResponse wrapper.
            return getUserProfileResponse(
                profileRequest = profileRequest
            ).body()
        } catch (pipeline: ReceivePipelineException) {
            // Surface the original failure instead of the pipeline wrapper
            throw pipeline.cause
        }
    }

    override suspend fun getUserProfileResponse(
        profileRequest: ProfileRequest?
    ): NetworkResponse<ProfileResponse> {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.Post
        builder.url {
            takeFrom(this@ProfileApiImpl._basePath)
            // Append the endpoint path to whatever path the base URL already has
            val startingPath = encodedPath
            // path() overwrites the path taken from the base URL, so the saved prefix is put back
            // in front of the endpoint segment.
            path("profile")
            encodedPath = startingPath + encodedPath
        }
        // A null request sends the POST with no body at all, not a JSON null.
        profileRequest?.let {
            builder.setBody(TextContent(_json.encodeToString(ProfileRequest.serializer(), profileRequest), ContentType.Application.Json.withoutParameters()))
        }
        builder.headers.append("Accept", "application/json")
        val statement = HttpStatement(builder, _httpClient)
        val response = statement.execute()
        val serializer = ProfileResponse.serializer()
        return NetworkResponse(response) { response ->
            // Deserialize the response body
            val json = _json
            // The body is read as raw text and decoded with the Json given to this class, not with
            // any serializer installed on the client.
            val serialized = response.call.body<String>()
            json.decodeFromString(serializer, serialized)
        }
    }

}
