package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.FoldersRequest
import dev.icerock.moko.network.generated.models.FoldersResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

/**
 * getFolders returns the decoded body, while getFoldersResponse wraps it in a NetworkResponse.
 */
public interface FoldersApi {
    /**
    * @param foldersRequest  (optional)
    * @return foldersResponse
    */
    public suspend fun getFolders(foldersRequest: FoldersRequest? = null): FoldersResponse
    /**
    * @param foldersRequest  (optional)
    * @return foldersResponse
    */
    public suspend fun getFoldersResponse(foldersRequest: FoldersRequest? = null): NetworkResponse<FoldersResponse>

    companion object {
        operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json,
        ) : FoldersApi = FoldersApiImpl(basePath, httpClient, json)
    }
}
