/*
 * Declares two analytics operations, getTrackableLinkAnalytics and markLinkStatsViewed, each in
 * two forms. One form returns the decoded model, and the other returns a NetworkResponse wrapping
 * the raw reply. Every request argument is nullable and defaults to null, so each call can be made
 * with no arguments. The companion's invoke operator lets callers write
 * TrackableLinkAnalyticsApi(...) and receive a TrackableLinkAnalyticsApiImpl built from a base
 * path, an HttpClient and a Json instance.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.GetTrackableLinkAnalyticsRequest
import dev.icerock.moko.network.generated.models.GetTrackableLinkAnalyticsResponse
import dev.icerock.moko.network.generated.models.MarkLinkStatsViewedRequest
import dev.icerock.moko.network.generated.models.MarkLinkStatsViewedResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

public interface TrackableLinkAnalyticsApi {

    /**
     * @return [GetTrackableLinkAnalyticsResponse]
     */
    @Suppress("UNCHECKED_CAST")
    public suspend fun getTrackableLinkAnalytics(
        getTrackableLinkAnalyticsRequest: GetTrackableLinkAnalyticsRequest? = null,
    ): GetTrackableLinkAnalyticsResponse

    /**
     * @return [NetworkResponse]<[GetTrackableLinkAnalyticsResponse]>
     */
    @Suppress("UNCHECKED_CAST")
    public suspend fun getTrackableLinkAnalyticsResponse(
        getTrackableLinkAnalyticsRequest: GetTrackableLinkAnalyticsRequest? = null,
    ): NetworkResponse<GetTrackableLinkAnalyticsResponse>

    /**
     * @return [MarkLinkStatsViewedResponse]
     */
    @Suppress("UNCHECKED_CAST")
    public suspend fun markLinkStatsViewed(
        markLinkStatsViewedRequest: MarkLinkStatsViewedRequest? = null,
    ): MarkLinkStatsViewedResponse

    /**
     * @return [NetworkResponse]<[MarkLinkStatsViewedResponse]>
     */
    @Suppress("UNCHECKED_CAST")
    public suspend fun markLinkStatsViewedResponse(
        markLinkStatsViewedRequest: MarkLinkStatsViewedRequest? = null,
    ): NetworkResponse<MarkLinkStatsViewedResponse>

    /**
     * Callers get an implementation through this companion instead of naming the implementing
     * class.
     */
    public companion object {
        // basePath has a default but comes before the required parameters. Callers that omit it
        // must therefore pass httpClient and json by name.
        public operator fun invoke(
            basePath: String = "http://localhost",
            httpClient: HttpClient,
            json: Json,
        ): TrackableLinkAnalyticsApi = TrackableLinkAnalyticsApiImpl(
            basePath,
            httpClient,
            json
        )
    }
}
