/*
 * Keeps a locally stored list of trackable links in step with a remote API and exposes it as a
 * debounced flow that is filtered by the search text, sorted, and grouped by creation day when
 * sorting by creation date. Paging, refresh, sorting changes and search all go through
 * fetchTrackableLinks, which calls the API, turns error codes into a token refresh or an
 * exception, and writes links, sorting, trigger settings and the user total into the entity
 * repository. The combined flow re-reads that repository along with the in-memory search state.
 * Counters shared across calls decide page offsets and sizes, so loadNext must run before
 * updateSortingSetting reads batchSize with an empty search.
 */
package com.garrarix.library.repository.trackableLinks

import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLink
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinks
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksGroup
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toNetworkModel
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException
import dev.icerock.moko.network.generated.apis.TrackableLinkApi
import dev.icerock.moko.network.generated.apis.TrackableLinkApiImpl
import dev.icerock.moko.network.generated.models.CreateTrackableLinksRequest
import dev.icerock.moko.network.generated.models.GetTrackableLinksRequest
import dev.icerock.moko.network.generated.models.OrderBy
import dev.icerock.moko.network.generated.models.OrderType
import dev.icerock.moko.network.generated.models.TrackableLinkOrderType
import io.ktor.client.HttpClient
import kotlin.properties.Delegates
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

@OptIn(ExperimentalCoroutinesApi::class)
class TrackableLinksDomainRepository(
    private val trackableLinkEntityRepository: TrackableLinkEntityRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json
) {

    companion object {
        private const val INVALID_TOKEN = "InvalidToken"
        private const val SUBSCRIPTION_EXPIRED = "SubscriptionExpired"
    }

    /**
     * Set only inside the trackableLinks flow after filtering, so it holds the size of the last
     * emitted list and changes only while that flow is being collected.
     */
    private var currentTrackableLinksCount = 0
    private var needReloadTrackableLinks = false
    // Number of links shown before the current search started.
    private var countBeforeSearch = 0
    /**
     * -1 means the server total is not yet known; it is set from userTotal in fetchTrackableLinks
     * and reset by clear.
     */
    private var totalTrackableLinks = -1
    /**
     * Reading this before the first loadNext throws IllegalStateException, because
     * Delegates.notNull has no initial value.
     */
    private var batchSize by Delegates.notNull<Int>()

    /**
     * Besides filtering the flow, the current value decides which fetch branch loadNext, search
     * and updateSortingSetting take.
     */
    private var searchText = MutableStateFlow("")
    private val _searchResult = MutableStateFlow<List<TrackableLink>>(emptyList())
    val searchResult: StateFlow<List<TrackableLink>> = _searchResult.asStateFlow()

    private val _trackableLinkDeleted = MutableStateFlow<String?>(null)
    val trackableLinkDeletedFlow: StateFlow<String?> = _trackableLinkDeleted.asStateFlow()

    /**
     * Emits again when the stored links, count, sorting, search results or query change;
     * debounce(30) collapses bursts, such as a reset plus a count update, into one emission.
     */
    val trackableLinks: Flow<TrackableLinks> =
        combine(
            trackableLinkEntityRepository.getFlow(),
            trackableLinkEntityRepository.getCountFlow().distinctUntilChanged().filterNotNull(),
            trackableLinkEntityRepository.getSortingFlow().filterNotNull(),
            _searchResult,
            searchText
        ) { trackableLinks, trackableLinksCount, trackableLinksSorting, searchResult, query ->
            val links = if (query.isNotEmpty() && searchResult.isNotEmpty()) {
                // Search results are shown only while the stored count is non-zero. With an empty
                // query the filter below keeps every link, because every title contains "".
                if (trackableLinksCount != 0) {
                    searchResult
                } else {
                    emptyList()
                }
            } else {
                trackableLinks
            }.filter { link ->
                link.title.contains(query, ignoreCase = true)
                        || link.publication?.title?.contains(
                    query,
                    ignoreCase = true
                ) == true
            }.also {
                // This runs before sorting, and sorting does not change the size, so the count
                // matches the emitted list.
                currentTrackableLinksCount = it.size
            }.sortedWith(
                compareBy<TrackableLink> {
                    // Keys can be null; compareBy orders nulls first, so after reversed() links
                    // with no lastViewedAt or visits come last under DESC.
                    when (trackableLinksSorting.orderBy) {
                        TrackableLinksSorting.OrderBy.CREATED_AT -> it.createAt
                        TrackableLinksSorting.OrderBy.LAST_VIEW -> it.shortStats?.fullStats?.lastViewedAt
                        TrackableLinksSorting.OrderBy.TOTAL_VIEWS -> it.shortStats?.fullStats?.visits
                    }
                }.run {
                    // Only the primary key is reversed; the title, publication, date and id
                    // tie-breakers below always stay ascending and case-insensitive.
                    if (trackableLinksSorting.order == TrackableLinksSorting.Order.DESC) {
                        reversed()
                    } else {
                        this
                    }
                }.thenBy(String.CASE_INSENSITIVE_ORDER) {
                    it.title
                }.thenBy(String.CASE_INSENSITIVE_ORDER) {
                    it.publication?.title ?: ""
                }.thenBy(String.CASE_INSENSITIVE_ORDER) {
                    it.createAt ?: ""
                }.thenBy(String.CASE_INSENSITIVE_ORDER) {
                    it.id
                }
            )

            if (trackableLinksSorting.orderBy == TrackableLinksSorting.OrderBy.CREATED_AT) {
                // Links created on the same day share one date header.
                val trackableLinksGroups = links.groupBy { it.createAt!!.tryParseServerDate()?.date }
                    .map {
                        // groupBy keeps first-appearance order, so groups follow the sorted order.
                        // Links whose date fails to parse share one group with a null header.
                        TrackableLinksGroup(
                            trackableLinks = it.value,
                            linksCreatedAt = it.key?.trackableLinkDateFormat(
                                false,
                                true
                            )
                        )
                    }
                TrackableLinks.GroupedLinks(
                    trackableLinkGroups = trackableLinksGroups,
                    totalCount = if (query.isNotEmpty()) {
                        // While searching, the total is the number of matches shown; otherwise it
                        // is the stored server total.
                        trackableLinksGroups.flatMap { it.trackableLinks }.size
                    } else {
                        trackableLinksCount
                    },
                    searchText = query
                )
            } else {
                TrackableLinks.UngroupedLinks(
                    trackableLinks = links,
                    totalCount = if (query.isNotEmpty()) {
                        // Same rule as the grouped case: matches shown while searching, stored
                        // total otherwise.
                        links.size
                    } else {
                        trackableLinksCount
                    },
                    searchText = query
                )
            }

        }.debounce(30)

    val trackableLinksSorting: Flow<TrackableLinksSorting> =
        trackableLinkEntityRepository.getSortingFlow().filterNotNull()

    /**
     * Resolves the base URL through discovery on every call and builds a new API client each time.
     */
    private suspend fun trackableLinkApi(): TrackableLinkApi {
        val baseUrl = discoveryDomainRepository.getBaseUrl(
            ServiceType.MOBILE_APP_API,
            SubsystemType.FB_ONLINE
        )
        return TrackableLinkApiImpl(baseUrl, httpClient, json)
    }

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun updateSortingSetting(trackableLinksSorting: TrackableLinksSorting) {
        // Changing the sort during a search marks the normal list as stale, so clearing the search
        // in search() reloads it in the new order.
        if (searchText.value.isNotEmpty()) {
            needReloadTrackableLinks = true
        }
        // With no search, one batch is reloaded from offset 0; during a search, up to the known
        // total is fetched so that all matches come back in the new order.
        loadNext(if (searchText.value.isEmpty()) batchSize else totalTrackableLinks, trackableLinksSorting)
    }

    suspend fun updateSortingSettingOffline(trackableLinksSorting: TrackableLinksSorting) {
        trackableLinkEntityRepository.upsert(trackableLinksSorting)
    }

    suspend fun clear() {
        trackableLinkEntityRepository.deleteAll()
        currentTrackableLinksCount = 0
        totalTrackableLinks = -1
    }

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun loadNext(count: Int, sorting: TrackableLinksSorting? = null) {

        // Recorded so that updateSortingSetting can reload the same batch size later.
        batchSize = count
        if (sorting != null) {
            fetchTrackableLinks(count, 0, searchText.value, sorting)
        } else {
            // Search results already hold every match, so there is no next page.
            if (searchText.value.isNotEmpty()) return
            // Every known link is already loaded. While the total is still -1 this check and the
            // next one never match.
            if (currentTrackableLinksCount == totalTrackableLinks) return
            // Example: total 45, current 20, count 15: the 25 remaining are fewer than 30, so all
            // 45 are fetched from offset 0 instead of another page of 15 at offset 20.
            if ((totalTrackableLinks - currentTrackableLinksCount) < count * 2 && totalTrackableLinks != -1) {
                fetchTrackableLinks(totalTrackableLinks, 0, searchText.value)
            } else {
                fetchTrackableLinks(count, currentTrackableLinksCount, searchText.value)
            }
        }

    }

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun refresh() {

        // Offset 0 makes fetchTrackableLinks replace the stored list with as many links as are
        // currently shown.
        fetchTrackableLinks(currentTrackableLinksCount, 0, searchText.value)

    }

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    suspend fun search(query: String, defaultCount: Int) {

        when {
            query.isNotEmpty() -> {
                if (searchText.value.isEmpty()) {
                    // The count is remembered only when a search session starts, not for each new
                    // query typed during it.
                    countBeforeSearch = currentTrackableLinksCount
                }
                // Results go to _searchResult rather than the store; searchText is set afterwards,
                // so the flow switches to the new query only after the fetch returns, and not at
                // all if it throws.
                fetchTrackableLinks(totalTrackableLinks, 0, query)
                searchText.value = query
            }

            // Clearing the query after a sort change during search reloads at least as many links
            // as were shown before the search.
            needReloadTrackableLinks -> {
                searchText.value = query
                fetchTrackableLinks(maxOf(countBeforeSearch, defaultCount), 0, "")
                needReloadTrackableLinks = false
            }

            // Nothing is loaded yet, so clearing the query fetches a first batch.
            currentTrackableLinksCount == 0 -> {
                searchText.value = query
                fetchTrackableLinks(defaultCount, 0, "")
            }

            else -> {
                // The stored list is still valid, so clearing the query only resets the filter.
                searchText.value = query
            }
        }

    }

    /**
     * Filters only the stored links and search results, with no network call.
     */
    fun searchOffline(query: String) {
        searchText.value = query
    }

    fun notifyLinkDeleted(trackableLinkId: String) {
        // StateFlow skips equal values, so notifying the same id twice in a row emits only once.
        _trackableLinkDeleted.value = trackableLinkId
    }

    @Throws(InvalidPersistentTokenException::class, SubscriptionExpiredException::class)
    private suspend fun fetchTrackableLinks(
        count: Int,
        offset: Int,
        query: String,
        sorting: TrackableLinksSorting? = null
    ) {
        val savedSorting = trackableLinkEntityRepository.getSorting()
        // Order of precedence: the explicit argument, then the saved sorting, then LAST_VIEW
        // descending.
        val orderBy = sorting ?: savedSorting ?: TrackableLinksSorting(
            TrackableLinksSorting.OrderBy.LAST_VIEW,
            TrackableLinksSorting.Order.DESC
        )

        val response = trackableLinkApi().getTrackableLink(
            getTrackableLinksRequest = GetTrackableLinksRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                offset = offset,
                count = count,
                title = query,
                orderBy = OrderBy(
                    field = when (orderBy.orderBy) {
                        TrackableLinksSorting.OrderBy.CREATED_AT -> TrackableLinkOrderType.LINK_CREATED_AT
                        TrackableLinksSorting.OrderBy.LAST_VIEW -> TrackableLinkOrderType.LINK_LAST_VIEW
                        TrackableLinksSorting.OrderBy.TOTAL_VIEWS -> TrackableLinkOrderType.LINK_TOTAL_VIEWS
                    },
                    order = when (orderBy.order) {
                        TrackableLinksSorting.Order.ASC -> OrderType.ASC
                        TrackableLinksSorting.Order.DESC -> OrderType.DESC
                    },
                    thenOrderBy = JsonObject(
                        listOf(
                            "Field" to JsonPrimitive("Title"),
                            "Order" to JsonPrimitive("Asc")
                        ).toMap()
                    )
                )
            )
        )

        // An invalid token triggers a token refresh, after which this same response is still
        // handled below; error values other than these two fall through to the success check.
        when (response.error) {
            INVALID_TOKEN -> tokenDomainRepository.updateToken()
            SUBSCRIPTION_EXPIRED -> throw SubscriptionExpiredException()
        }

        // Only an explicit false fails; a null success passes.
        if (response.success == false) {
            throw RuntimeException("Failed to load trackable links. Success = false.")
        }

        val links = response.links
        val triggerSettings = response.triggerSettings
        val userTotal = response.userTotal

        // With no links only the sorting is saved. Search results stay in memory. Offset 0
        // replaces the whole store together with the sorting. Later pages are upserted alongside
        // the existing links.
        if (links == null) {
            if (savedSorting != orderBy) {
                trackableLinkEntityRepository.upsert(orderBy)
            }
        } else if (query.isNotEmpty()) {
            if (savedSorting != orderBy) {
                trackableLinkEntityRepository.upsert(orderBy)
            }
            _searchResult.value = links.map { it.toCommonModel() }
        } else if (offset == 0) {
            trackableLinkEntityRepository.reset(links.map { it.toCommonModel() }, orderBy)
        } else {
            trackableLinkEntityRepository.upsert(links.map { it.toCommonModel() })
            if (savedSorting != orderBy) {
                trackableLinkEntityRepository.upsert(orderBy)
            }
        }

        triggerSettings?.let { trackableLinkEntityRepository.upsert(it.toCommonModel()) }

        // A missing total leaves the previous known total in place.
        if (userTotal == null) {
            return
        }
        totalTrackableLinks = userTotal
        trackableLinkEntityRepository.upsert(userTotal)

    }

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun enableTrackableLink(id: String) {
        changeTrackableLinkStatus(id, CreateTrackableLinksRequest.ChangeState.ENABLE)
    }

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun disableTrackableLink(id: String) {
        changeTrackableLinkStatus(id, CreateTrackableLinksRequest.ChangeState.DISABLE)
    }

    @Throws(TrackableLinkNotFoundException::class)
    suspend fun deleteTrackableLink(id: String) {
        changeTrackableLinkStatus(id, CreateTrackableLinksRequest.ChangeState.DELETE)
        // The local copy is removed only after the server call returns without throwing.
        trackableLinkEntityRepository.delete(id)
    }

    @Throws(TrackableLinkNotFoundException::class)
    private suspend fun changeTrackableLinkStatus(id: String, status: CreateTrackableLinksRequest.ChangeState) {
        // The stored link supplies the title and triggers sent back with the state change; if the
        // link is not stored, both are sent as null.
        val oldLink = trackableLinkEntityRepository.getTrackableLink(id)?.toCommonModel()
        val link = trackableLinkApi().editTrackableLink(
            CreateTrackableLinksRequest(
                accessToken = tokenDomainRepository.getAccessToken(),
                title = oldLink?.title,
                id = id,
                changeState = status,
                triggers = oldLink?.triggers?.toNetworkModel()
            )
        )

        // The server no longer has the link, so the local copy is dropped and the error carries
        // the stored title, which may be null.
        if (link.error == "ObjectNotFound") {
            trackableLinkEntityRepository.delete(id)
            throw TrackableLinkNotFoundException(oldLink?.title)
        }

        // Only the state is taken from the response; every other field keeps its stored value, and
        // nothing is written when either link is missing.
        val newLink = link.linkInfo?.toCommonModel()
        if (oldLink != null && newLink != null) {
            oldLink.copy(state = newLink.state).also { trackableLinkEntityRepository.upsert(listOf(it)) }
        }
    }
}
