/*
 * Declares the client contract for the discovery search endpoint: search returns the decoded
 * result, and searchResponse returns it wrapped in a NetworkResponse, both with an optional
 * request. The companion's invoke lets callers write DiscoveryApi(...) to get a DiscoveryApiImpl
 * over a base URL, HttpClient and Json.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.DiscoverySearchRequest
import dev.icerock.moko.network.generated.models.DiscoverySearchResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

public interface DiscoveryApi {
    /**
    * @param discoverySearchRequest  (optional)
    * @return discoverySearchResponse
    */
    public suspend fun search(discoverySearchRequest: DiscoverySearchRequest? = null): DiscoverySearchResponse
    /**
    * @param discoverySearchRequest  (optional)
    * @return discoverySearchResponse
    */
    public suspend fun searchResponse(discoverySearchRequest: DiscoverySearchRequest? = null): NetworkResponse<DiscoverySearchResponse>

    companion object {
        // basePath defaults to a local address, so callers aiming at a real server must pass their
        // own.
        operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json,
        ) : DiscoveryApi = DiscoveryApiImpl(basePath, httpClient, json)
    }
}
