/*
 * Fetches trackable links and their analytics reports from remote APIs and writes the results into
 * local entity stores, which the two flow getters then expose. Each API client is rebuilt on every
 * call, with a base URL resolved through the discovery repository. The link loaders store the link
 * and its trigger settings, then fetch the flipbook it points to. The analytics loader sends three
 * report requests in turn. If any of them is denied, it re-stores the cached statistics with the
 * plan-error flag; otherwise it turns the report rows into page durations, per-link clicks and a
 * device summary before storing them.
 */
package com.garrarix.library.repository.trackableLinks

import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.entity.TrackableLinkStatisticsEntityRepository
import com.garrarix.library.feature.createTrackableLink.models.TrackableLink as CreateTrackableLink
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.LinkClickDetailed
import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.PageLinksClicks
import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.PageViewDuration
import com.garrarix.library.repository.trackableLinks.models.trackableLinkAnalytics.TrackableLinkStatistics
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLink
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toUICreateModel
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException
import com.soywiz.klock.DateTime

import dev.icerock.moko.network.generated.apis.TrackableLinkAnalyticsApi
import dev.icerock.moko.network.generated.apis.TrackableLinkApi
import dev.icerock.moko.network.generated.apis.TrackableLinkApiImpl
import dev.icerock.moko.network.generated.models.GetTrackableLinkAnalyticsRequest
import dev.icerock.moko.network.generated.models.GetTrackableLinkAnalyticsRequestSecondaryAxis
import dev.icerock.moko.network.generated.models.GetTrackableLinksRequest
import dev.icerock.moko.network.generated.models.MarkLinkStatsViewedRequest
import dev.icerock.moko.network.generated.models.TrackableLinkReportType

import io.ktor.client.HttpClient

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Holds no mutable state of its own; every result is written to or read from the injected entity
 * repositories.
 */
class TrackableLinkAnalyticsDomainRepository(
    private val tokenDomainRepository: TokenDomainRepository,
    private val trackableLinkEntityRepository: TrackableLinkEntityRepository,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val trackableLinkStatisticsEntityRepository: TrackableLinkStatisticsEntityRepository,
    private val flipbookDomainRepository: FlipbookDomainRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json,
) {

    /**
     * Reads only from the local statistics store, which loadTrackableLinkAnalytics and clear write
     * to; nothing here hits the network.
     */
    fun getTrackableLinkStatisticsFlow(trackableLinkId: String): Flow<TrackableLinkStatistics?> =
        trackableLinkStatisticsEntityRepository.getStatisticsFlow(trackableLinkId = trackableLinkId)

    /**
     * Reads only the locally stored link, which loadTrackableLink and loadOneTrackableLink upsert
     * and loadTrackableLink may delete.
     */
    fun getTrackableLinkFlow(id: String): Flow<TrackableLink?> =
        trackableLinkEntityRepository.getTrackableLinkFlow(id = id)

    /**
     * Resolves the MOBILE_APP_API base URL through discovery on each call, so a new client is
     * built per request rather than cached.
     */
    private suspend fun trackableLinkApi(): TrackableLinkApi {
        val basePathMobile =
            discoveryDomainRepository.getBaseUrl(
                serviceType = ServiceType.MOBILE_APP_API,
                subsystemType = SubsystemType.FB_ONLINE,
            )

        return TrackableLinkApiImpl(
            basePath = basePathMobile,
            httpClient = httpClient,
            json = json,
        )
    }

    /**
     * Report queries go to the ANALYTICS_DATA service, unlike the other clients, which use the
     * MOBILE_APP_API base URL.
     */
    private suspend fun trackableLinkAnalyticsApi(): TrackableLinkAnalyticsApi {
        val basePath =
            discoveryDomainRepository.getBaseUrl(
                serviceType = ServiceType.ANALYTICS_DATA,
                subsystemType = SubsystemType.FB_ONLINE,
            )

        return TrackableLinkAnalyticsApi(
            basePath = basePath,
            httpClient = httpClient,
            json = json,
        )
    }

    /**
     * Same API type as trackableLinkAnalyticsApi but pointed at the mobile base URL; here only
     * markStatisticsAsViewed uses it.
     */
    private suspend fun trackableLinkAnalyticsMobileApi(): TrackableLinkAnalyticsApi {
        val basePath =
            discoveryDomainRepository.getBaseUrl(
                serviceType = ServiceType.MOBILE_APP_API,
                subsystemType = SubsystemType.FB_ONLINE,
            )

        return TrackableLinkAnalyticsApi(
            basePath = basePath,
            httpClient = httpClient,
            json = json,
        )
    }

    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
        TrackableLinkNotFoundException::class,
    )
    suspend fun loadTrackableLink(id: String) {
        val response = trackableLinkApi().getTrackableLink(
            getTrackableLinksRequest = GetTrackableLinksRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                id = id,
            )
        )
        // A total of zero means the server no longer has the link, so the local copy is removed.
        // The title is read before the delete so the exception can carry it; it is null if the
        // link was never cached.
        if (response.total == 0) {
            val trackableLinkEntity = trackableLinkEntityRepository.getTrackableLink(id)
            val trackableLinkTitle = trackableLinkEntity?.title
            trackableLinkEntityRepository.delete(id)
            throw TrackableLinkNotFoundException(trackableLinkTitle)
        }
        // A nonzero total with no links ends in IllegalArgumentException, which the @Throws list
        // does not declare.
        val link = response.links?.firstOrNull()
            ?: throw IllegalArgumentException("trackable links list is empty")
        trackableLinkEntityRepository.upsert(listOf(link.toCommonModel()))
        response.triggerSettings?.let { settings ->
            trackableLinkEntityRepository.upsert(settings.toCommonModel())
        }
        // Links without a publication uid skip the flipbook fetch.
        link.publication?.id?.uid?.let {
            flipbookDomainRepository.fetchFlipbook(it)
        }
    }

    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
    )
    /**
     * Does the same fetch and storage as loadTrackableLink but has no total == 0 branch. A link
     * missing on the server therefore surfaces as IllegalArgumentException and leaves any local
     * copy in place. It returns the stored model converted for the create screen.
     */
    suspend fun loadOneTrackableLink(id: String): CreateTrackableLink {
        val response = trackableLinkApi().getTrackableLink(
            getTrackableLinksRequest = GetTrackableLinksRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                id = id,
            )
        )
        val link = response.links?.firstOrNull()
            ?: throw IllegalArgumentException("trackable links list is empty")
        trackableLinkEntityRepository.upsert(listOf(link.toCommonModel()))
        response.triggerSettings?.let { settings ->
            trackableLinkEntityRepository.upsert(settings.toCommonModel())
        }
        link.publication?.id?.uid?.let {
            flipbookDomainRepository.fetchFlipbook(it)
        }
        return link.toCommonModel().toUICreateModel()
    }

    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class,
    )
    suspend fun loadTrackableLinkAnalytics(id: String, publicationId: String) {
        val trackableLinkId = id

        val localLink = trackableLinkEntityRepository.getTrackableLink(id)
        // The stored link's publication uid takes priority over the publicationId argument. The
        // flipbook is taken from the local store, or fetched when absent, because its page numbers
        // drive the duration list.
        val flipbookId = localLink?.publicationUid ?: publicationId
        val publication = flipbooksEntityRepository.getById(flipbookId)
            ?: flipbookDomainRepository.fetchFlipbook(flipbookId = flipbookId)

        // Requests run one after another so a refreshed token is used by the following ones
        val mobileAppVisitsDetailed = run {
            val response = trackableLinkAnalyticsApi().getTrackableLinkAnalytics(
                getTrackableLinkAnalyticsRequest = GetTrackableLinkAnalyticsRequest(
                    accessToken = tokenDomainRepository.getAccessToken(),
                    firstDayOfWeek = FIRST_DAY_OF_WEEK,
                    trackedLinkId = trackableLinkId,
                    withTotal = false,
                    reportName = TrackableLinkReportType.LINK_CLICKS_DETAILED,
                )
            )
            // The token is refreshed but this request is not retried, so its response keeps the
            // error and may carry null data. Later steps treat null data as no rows.
            if (response.error == INVALID_TOKEN) {
                tokenDomainRepository.updateToken()
            }
            response
        }

        val fivePages = run {
            // VIEWS_TIME rows are read later as [page label, duration], with the label matched
            // against the flipbook's own page numbers.
            val response = trackableLinkAnalyticsApi().getTrackableLinkAnalytics(
                getTrackableLinkAnalyticsRequest = GetTrackableLinkAnalyticsRequest(
                    accessToken = tokenDomainRepository.getAccessToken(),
                    firstDayOfWeek = FIRST_DAY_OF_WEEK,
                    trackedLinkId = trackableLinkId,
                    withTotal = false,
                    reportName = TrackableLinkReportType.VIEWS_TIME,
                )
            )
            if (response.error == INVALID_TOKEN) {
                tokenDomainRepository.updateToken()
            }
            response
        }

        val trackableLinkVisits = run {
            // The device secondary axis splits the summary by device with no time discretization,
            // so device names appear as cells inside the rows.
            val response = trackableLinkAnalyticsApi().getTrackableLinkAnalytics(
                getTrackableLinkAnalyticsRequest = GetTrackableLinkAnalyticsRequest(
                    accessToken = tokenDomainRepository.getAccessToken(),
                    firstDayOfWeek = FIRST_DAY_OF_WEEK,
                    trackedLinkId = trackableLinkId,
                    withTotal = false,
                    reportName = TrackableLinkReportType.LINK_CLICKS_SUMMARY,
                    secondaryAxis = GetTrackableLinkAnalyticsRequestSecondaryAxis(
                        axis = "device",
                        discretization = "None",
                    ),
                )
            )
            if (response.error == INVALID_TOKEN) {
                tokenDomainRepository.updateToken()
            }
            response
        }

        // Order does not matter here; AccessDenied on any one of the three responses sends the
        // method down the offline path.
        val res = listOf(fivePages, mobileAppVisitsDetailed, trackableLinkVisits)
        var setOffline = false

        // Only AccessDenied is acted on; InvalidToken and any other error fall through to normal
        // processing.
        res.forEach { response ->
            when (response.error) {
                ACCESS_DENIED -> {
                    setOffline = true
                }
            }
        }

        // The method returns after this upsert, so the cached statistics are kept with the
        // offline flag set.
        if (setOffline) {
            val trackableLinksStatistics = trackableLinkStatisticsEntityRepository.get(trackableLinkId)
            val mobileAppVisitsDetailedResponse = trackableLinksStatistics?.linkClicksDetailed
            // When nothing is cached, only pageViewsTime falls back to an empty list; the other
            // two stay null. The pull time is set to now even though the data is old.
            val fivePagesResponse = trackableLinksStatistics?.pageViewsTime ?: listOf()
            val trackableLinkVisitsResponse = trackableLinksStatistics?.pageLinksClicks
            val lastUpdate = DateTime.nowUnixLong()
            val offlineTrackableLinksStatistics = TrackableLinkStatistics(
                linkClicksDetailed = mobileAppVisitsDetailedResponse,
                pageViewsTime = fivePagesResponse,
                pageLinksClicks = trackableLinkVisitsResponse,
                pulledAtUtcUnix = lastUpdate,
                smallPlanError = setOffline,
            )
            trackableLinkStatisticsEntityRepository.upsert(
                trackableLinkId = trackableLinkId,
                statistics = offlineTrackableLinksStatistics
            )
            return
        }

        val pages = fivePages

        // Every row needs at least two cells and a numeric second cell, or this throws. If page
        // labels repeat, the last row wins.
        val durationsMap = pages.data?.associate { row ->
            val page = row[0].jsonPrimitive.content
            val duration = row[1].jsonPrimitive.double
            page to duration
        }


        val pageNumbers = publication.pageNumbers

        // The lookup key is the original page string, not the converted label. With
        // numerationOffset 3, "5" maps to "2", "2" to "ii" and "4-5" to "1-2". Non-numeric labels
        // throw in toInt whenever the offset is nonzero. Pages absent from the report get 0.0.
        val pageDurations = pageNumbers.map { page ->
            val convertedPage = if (publication.numerationOffset == 0) {
                page
            }  else if (page.contains('-')) {
                page.split("-").joinToString("-") {
                    toRomanIfNeeded(it.trim().toInt(), publication.numerationOffset)
                }
            } else {
                toRomanIfNeeded(page.trim().toInt(), publication.numerationOffset)
            }
            PageViewDuration(
                page = convertedPage,
                viewDuration = durationsMap?.get(page) ?: 0.0,
            )
        }

        val regionVisitsResponse = mobileAppVisitsDetailed

        // Each row is zipped with the header into a column-name map; zip stops at the shorter of
        // the two, so missing trailing cells become absent keys.
        val linkClicksDetailed = if (regionVisitsResponse.data != null && regionVisitsResponse.header != null) {
            // Built once and appended to every link URL. It embeds the current access token
            // between TOKEN_PARAM and UTM_SOURCE_EVENT.
            val linkQuery = "${TOKEN_PARAM}${tokenDomainRepository.getAccessToken()}$UTM_SOURCE_EVENT"
            val mobileAppVisitsDetailed = regionVisitsResponse.data.map { row ->
                regionVisitsResponse.header.zip(row).toMap()
            }.map { dataObject ->
                val page = dataObject["page"]?.jsonPrimitive?.content
                val linkUrl = dataObject["link_url"]?.jsonPrimitive?.content + linkQuery
                // int throws if a clicks cell is present but not an integer; a missing clicks
                // column gives null.
                val clicks = dataObject["clicks"]?.jsonPrimitive?.int
                LinkClickDetailed(page, linkUrl, clicks)
            }
            mobileAppVisitsDetailed
        } else {
            null
        }

        val trackableLinkVisitsResponse = trackableLinkVisits

        // Only the first summary row feeds the named totals. intOrNull turns non-integer cells,
        // such as the device name, into null values under their column names.
        val trackableLinkVisitsData = if (trackableLinkVisitsResponse.data?.firstOrNull() != null && trackableLinkVisitsResponse.header != null) {
            trackableLinkVisitsResponse.header.zip(trackableLinkVisitsResponse.data.firstOrNull()!!.map { it.jsonPrimitive.intOrNull }).toMap()
        } else {
            null
        }



        // Device fields count rows, not clicks. Rows ["desktop", ...], ["mobile", ...] and
        // ["desktop", ...] give desktop 2, mobile 1 and tablet 0.
        val pageLinksClicks = PageLinksClicks(
            uniqPages = trackableLinkVisitsData?.get("uniq_pages"),
            uniqLinks = trackableLinkVisitsData?.get("uniq_links"),
            desktop =  trackableLinkVisitsResponse.data?.count {
                it.any { it.jsonPrimitive.contentOrNull == DESKTOP_DEVICE }
            },
            mobile = trackableLinkVisitsResponse.data?.count {
                it.any { it.jsonPrimitive.contentOrNull == MOBILE_DEVICE }
            },
            tablet = trackableLinkVisitsResponse.data?.count {
                it.any { it.jsonPrimitive.contentOrNull == TABLET_DEVICE }
            },
            other = trackableLinkVisitsData?.get("other"),
            download = trackableLinkVisitsResponse.data?.count {
                (if (trackableLinkVisitsResponse.header != null) it[trackableLinkVisitsResponse.header.indexOf("download")].jsonPrimitive.intOrNull else 0) ?: 0 > 0
            }
        )

        // setOffline is always false at this point, because the true case returned earlier.
        val trackableLinkStatistics = TrackableLinkStatistics(
            linkClicksDetailed = linkClicksDetailed,
            pageViewsTime = pageDurations,
            pageLinksClicks = pageLinksClicks,
            pulledAtUtcUnix = DateTime.nowUnixLong(),
            smallPlanError = setOffline,
        )

        trackableLinkStatisticsEntityRepository.upsert(
            trackableLinkId = trackableLinkId,
            statistics = trackableLinkStatistics,
        )
    }

    /**
     * Sends the single id as a one-element list through the mobile base URL; the response is not
     * inspected.
     */
    suspend fun markStatisticsAsViewed(id: String) {
        trackableLinkAnalyticsMobileApi().markLinkStatsViewed(
            markLinkStatsViewedRequest = MarkLinkStatsViewedRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                ids = listOf(id)
            )
        )
    }

    /**
     * Removes every cached statistics entry; stored links and flipbooks are left as they are.
     */
    suspend fun clear() {
        trackableLinkStatisticsEntityRepository.deleteAll()
    }

    /**
     * Converts flipbook page numbers to Roman numerals for front matter pages.
     *
     * @param pageNumber The numeric page number to convert
     * @param numerationOffset The offset where Roman numerals switch to regular numbers
     * @return Roman numeral string for pages <= offset, otherwise returns pageNumber - offset
     *
     * Examples with numerationOffset = 3:
     * - Pages 1-3 → "i", "ii", "iii"
     * - Pages 4-8 → "1", "2", "3", "4", "5"
     */
    private fun toRomanIfNeeded(pageNumber: Int, numerationOffset: Int): String {
        return if (pageNumber <= numerationOffset) {
            // ROMANS holds uppercase numerals, so the result is lowercased to match front-matter
            // style.
            pageNumber.toRoman().lowercase()
        } else {
            (pageNumber - numerationOffset).toString()
        }
    }

    /**
     * Builds the numeral one decimal digit at a time, from the lowest place. For 14, digit 4 gives
     * "IV" from the ones row, then 1 gives "X" from the tens row, prepended to make "XIV". Zero
     * yields "", and values from 4000 up index past the thousands row and throw.
     */
    private fun Int.toRoman(): String {
        var number = this
        var digitIndex = 0
        var roman = ""
        while (number > 0) {
            roman = ROMANS[digitIndex][number % TEN] + roman
            number /= TEN
            digitIndex++
        }
        return roman
    }

    companion object {
        /**
         * Base used to peel off decimal digits in toRoman.
         */
        private const val TEN = 10
        const val DESKTOP_DEVICE = "desktop"
        const val MOBILE_DEVICE = "mobile"
        const val TABLET_DEVICE = "tablet"
        /**
         * Compared against each report response's error field.
         */
        const val INVALID_TOKEN = "InvalidToken"
        const val ACCESS_DENIED = "AccessDenied"
        /**
         * Sent with every analytics report request.
         */
        const val FIRST_DAY_OF_WEEK = "Sunday"
        const val UTM_SOURCE_EVENT = "&utm_source=mobile_app"
        const val TOKEN_PARAM = "?token="

        /**
         * The row is the decimal place and the column is the digit. The thousands row stops at 3,
         * which caps conversion at 3999.
         */
        val ROMANS: Array<Array<String>> = arrayOf(
            arrayOf("", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"),  //ones
            arrayOf("", "X", "XX", "XXX", "XL", "L", "LX", "LXX", "LXXX", "XC"),  //tens
            arrayOf("", "C", "CC", "CCC", "CD", "D", "DC", "DCC", "DCCC", "CM"),  //hundreds
            arrayOf("", "M", "MM", "MMM")  //thousands
        )

    }
}
