/*
 * Declares the client contract for fetching flipbooks: getFlipbooks returns the decoded
 * FlipbooksResponse, and getFlipbooksResponse returns it inside a NetworkResponse, both with an
 * optional request. The companion's invoke builds a FlipbooksApiImpl from a base URL, which
 * defaults to a local address, plus the HttpClient and Json it uses.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.FlipbooksRequest
import dev.icerock.moko.network.generated.models.FlipbooksResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

public interface FlipbooksApi {
    /**
    * @param flipbooksRequest  (optional)
    * @return flipbooksResponse
    */
    public suspend fun getFlipbooks(flipbooksRequest: FlipbooksRequest? = null): FlipbooksResponse
    /**
    * @param flipbooksRequest  (optional)
    * @return flipbooksResponse
    */
    public suspend fun getFlipbooksResponse(flipbooksRequest: FlipbooksRequest? = null): NetworkResponse<FlipbooksResponse>

    companion object {
        operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json,
        ) : FlipbooksApi = FlipbooksApiImpl(basePath, httpClient, json)
    }
}
