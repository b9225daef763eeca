/*
 * Declares a suspending client contract for creating, editing and fetching trackable links. Each
 * call comes in two forms: one returns the decoded response model, and the other returns a
 * NetworkResponse wrapper around it. The companion invoke lets callers write TrackableLinkApi(...)
 * as if calling a constructor, and returns a TrackableLinkApiImpl built from the given base path,
 * HttpClient and Json.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.CreateTrackableLinksRequest
import dev.icerock.moko.network.generated.models.CreateTrackableLinksResponse
import dev.icerock.moko.network.generated.models.GetTrackableLinksRequest
import dev.icerock.moko.network.generated.models.GetTrackableLinksResponse

import io.ktor.client.HttpClient

import kotlinx.serialization.json.Json

interface TrackableLinkApi {

    suspend fun createTrackableLink(createTrackableLinksRequest: CreateTrackableLinksRequest? = null): CreateTrackableLinksResponse

    suspend fun createTrackableLinkResponse(createTrackableLinksRequest: CreateTrackableLinksRequest? = null): NetworkResponse<CreateTrackableLinksResponse>

    suspend fun editTrackableLink(createTrackableLinksRequest: CreateTrackableLinksRequest? = null): CreateTrackableLinksResponse

    suspend fun editTrackableLinkResponse(createTrackableLinksRequest: CreateTrackableLinksRequest? = null): NetworkResponse<CreateTrackableLinksResponse>

    suspend fun getTrackableLink(getTrackableLinksRequest: GetTrackableLinksRequest? = null): GetTrackableLinksResponse

    suspend fun getTrackableLinkResponse(getTrackableLinksRequest: GetTrackableLinksRequest? = null): NetworkResponse<GetTrackableLinksResponse>

    companion object {
        // Because basePath comes first and has a default, callers who leave it out must pass
        // httpClient and json by name.
        operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json
        ): TrackableLinkApi = TrackableLinkApiImpl(basePath, httpClient, json)
    }
}
