/*
 * Builds the UI-facing flipbook list and search results by combining local database flows, the
 * current folder, download state and pending update records, and fetches pages from the remote
 * flipbooks API. Loading goes from loadFlipbooks to refresh or loadNext, then through
 * fetchFlipbooks, with the folder's cached row count deciding offsets and page sizes. Downloaded
 * flipbooks are re-requested from the server by id and passed to checkFlipbooksForUpdate. That
 * step removes trashed ones, records what changed and keeps renderer static assets in step with
 * the stored versions. Search state lives in foundFlipbooks and searchText, and searchResult emits
 * only once both are non-null.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.FlipbookModel
import com.garrarix.library.repository.flipbooks.models.FlipbookStatus
import com.garrarix.library.repository.flipbooks.models.FlipbooksData
import com.garrarix.library.repository.flipbooks.models.SearchResult
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.garrarix.library.repository.flipbooks.models.toCommonModel
import com.garrarix.library.repository.flipbooks.useCases.GetFlipbookStatusUC
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.folders.models.FolderType
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.garrarix.library.sqldelight.discovery.entity.FlipbookUpdateEntity
import com.garrarix.library.utils.SubscriptionExpiredException
import com.soywiz.klock.DateTime

import dev.icerock.moko.network.generated.apis.FlipbooksApi
import dev.icerock.moko.network.generated.apis.FlipbooksApiImpl
import dev.icerock.moko.network.generated.models.FlipbooksRequest
import dev.icerock.moko.network.generated.models.Publication

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

@Suppress("NestedBlockDepth")
class FlipbooksDomainRepository(
    internal val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    internal val foldersDomainRepository: FoldersDomainRepository,
    internal val flipbookDomainRepository: FlipbookDomainRepository,
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository,
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    internal val tokenDomainRepository: TokenDomainRepository,
    private val keyValueStorage: KeyValueStorage,
    private val httpClient: HttpClient,
    private val json: Json
) {

    /**
     * Set by loadFlipbooks and used by refresh as a lower bound on the page size. For example,
     * after loadFlipbooks(20) with only 5 rows cached, refresh still requests 20.
     */
    private var minFlipbookLoadingCount: Int = 0

    internal val getFlipbookStatusUC = GetFlipbookStatusUC(flipbookAssetEntityRepository)

    private val _appInBackground = MutableStateFlow(false)
    val appInBackground: StateFlow<Boolean> = _appInBackground.asStateFlow()

    /**
     * Null until the first search and again after clear; searchResult filters nulls, so it stays
     * silent until a search has run. An empty list is a real, empty result.
     */
    private val foundFlipbooks = MutableStateFlow<List<FlipbookModel>?>(null)
    private val searchText = MutableStateFlow<String?>(null)
    /**
     * Recomputed whenever any of the five sources emits, with the build moved off the collecting
     * thread. The 60 ms debounce collapses bursts, such as a download state change and a database
     * write landing together, into one emission.
     */
    var flipbooks: Flow<FlipbooksData?> = combine(
        flipbooksEntityRepository.getDownloadedFlow(),
        flipbooksEntityRepository.getFlow(),
        foldersDomainRepository.currentFolder,
        flipbookDomainRepository.flipbooksState,
        flipbookUpdateEntityRepository.getFlow()
    ) { downloaded, flipbooks, folder, state, entities ->
        withContext(Dispatchers.Default) {
            buildFlipbooksData(
                flipbooks = flipbooks,
                currentFolder = folder,
                downloadedFlipbooks = downloaded,
                flipbooksState = state,
                flipbookUpdates = entities
            )
        }
    }.debounce(60)
    /**
     * Unlike flipbooks this flow is not debounced, so each change to the results, the query,
     * downloads or updates produces a new SearchResult.
     */
    var searchResult: Flow<SearchResult> = combine(
        foundFlipbooks.filterNotNull(),
        searchText.filterNotNull(),
        flipbooksEntityRepository.getDownloadedFlow(),
        flipbookDomainRepository.flipbooksState,
        flipbookUpdateEntityRepository.getFlow()
    ) { flipbooks, searchQuery, downloaded, state, updateEntities ->
        withContext(Dispatchers.Default) {
            buildSearchResult(
                foundFlipbooks = flipbooks,
                searchText = searchQuery,
                downloadedFlipbooks = downloaded,
                flipbooksState = state,
                flipbookUpdates = updateEntities
            )
        }
    }

    /**
     * Drops a flipbook from the current search results as soon as its deletion starts, so
     * searchResult updates without re-running the search. The collection runs on a Main-dispatcher
     * scope that is never cancelled here.
     */
    init {
        flipbookDomainRepository.deletingFlipbook
            .onEach { flipbookId ->
                foundFlipbooks.update { it?.filter { it.id != flipbookId } }
            }.launchIn(CoroutineScope(Dispatchers.Main))
    }

    /**
     * The base URL is looked up through discovery on every call, and a new API client is built
     * each time.
     */
    internal suspend fun flipbooksApi(): FlipbooksApi {
        val baseUrl = discoveryDomainRepository.getBaseUrl(ServiceType.MOBILE_APP_API, SubsystemType.FB_ONLINE)
        return FlipbooksApiImpl(baseUrl, httpClient, json)
    }

    suspend fun clear() {
        flipbooksEntityRepository.deleteAll()
        // Resetting to null, not to an empty list, stops searchResult from emitting until the next
        // search.
        foundFlipbooks.value = null
    }

    suspend fun loadFolders() {
        foldersDomainRepository.loadFoldersIfNeeded()
    }

    @Suppress("ReturnCount")
    suspend fun loadFlipbooks(count: Int) {
        minFlipbookLoadingCount = count
        val currentFolder = foldersDomainRepository.currentFolderValue
        // The recently downloaded folder does no paging; it only re-checks the already downloaded
        // flipbooks against the server.
        if (currentFolder?.type is FolderType.RecentlyDownloaded) {
            checkDownloadedFlipbooks()
        } else {
            // The literal "NULL" is the folder key used for counting when no folder is selected;
            // loadNext and refresh use the same key.
            val folderId = currentFolder?.id ?: "NULL"
            val currentCount = flipbooksEntityRepository.count(folderId)
            // If the folder already has cached rows, refresh reloads them from offset 0 instead of
            // appending. Only an empty folder gets a first page, which is followed by the
            // downloaded check.
            if (currentCount != 0) {
                refresh(null)
                return
            }
            return loadNext(null, count).also {
                checkDownloadedFlipbooks()
            }
        }
    }

    @Suppress("ReturnCount")
    suspend fun searchFlipbooks(isSearchSaved: Boolean, query: String) {
        // An empty query sets an empty list rather than null, so searchResult emits an empty
        // result for it.
        if (query.isEmpty()) {
            foundFlipbooks.update { listOf() }
            searchText.update { query }
            return
        }
        if (!isSearchSaved) {
            val folderId = foldersDomainRepository.currentFolderValue?.id
            // Online search always asks for up to 100 results at offset 0, scoped to the current
            // folder, or with a null folder id when none is selected.
            val newList = fetchFlipbooks(query, 100, 0, folderId)
            foundFlipbooks.update { newList }
        } else {
            // A saved search is tried twice; the first failure is logged, and a second failure is
            // rethrown by getOrThrow.
            runCatching {
                searchSaved(query)
            }.recoverCatching {
                Napier.e("Error caught searchSaved", it)
                searchSaved(query)
            }.getOrThrow()
        }
        // The query is published after the results, so the combined flow sees the new list before
        // the matching query text.
        searchText.update { query }
    }

    private suspend fun searchSaved(query: String) {
        val newList = flipbooksEntityRepository.search(query)
        foundFlipbooks.value = newList
    }

    suspend fun loadNext(query: String?, count: Int) {
        val folderId = foldersDomainRepository.currentFolderValue?.id
        // The offset is the number of rows already stored for the folder, so the next page starts
        // right after them. For example, 40 cached rows and count 20 fetch items 40 to 59.
        val offset = flipbooksEntityRepository.count(folderId ?: "NULL")
        fetchFlipbooks(query, count, offset, folderId)
    }

    suspend fun refresh(query: String?) {
        val folderId = foldersDomainRepository.currentFolderValue?.id
        val currentCount = flipbooksEntityRepository.count(folderId ?: "NULL")
        // With 35 rows cached and minFlipbookLoadingCount 20, this asks for 35 from offset 0, so a
        // refresh never shrinks the loaded list.
        val count = max(currentCount, minFlipbookLoadingCount)
        fetchFlipbooks(query, count, 0, folderId, true)
    }

    suspend fun continueDownloadingFlipbooks() {
        val flipbooksList = flipbooksEntityRepository.getFlow().first()
        val downloaded = flipbooksEntityRepository.getDownloadedFlow().first()
        val state = flipbookDomainRepository.flipbooksState.first()
        // Each flipbook's status is computed from snapshots taken once above, not live values.
        flipbooksList.forEach { flipbook ->
            val status = getFlipbookStatusUC.invoke(
                flipbook.id,
                downloaded.firstOrNull { it.id == flipbook.id },
                state[flipbook.id],
                false
            )
            // A download reported as in progress but not active is restarted: its stale state is
            // removed first, then downloading starts again without an update check.
            if (status is FlipbookStatus.DownloadInProgress && !status.isActive) {
                flipbookDomainRepository.removeFlipbookState(flipbook.id)
                flipbookDomainRepository.downloadFlipbook(flipbook.id, false)
            }
        }
    }

    suspend fun updateLastOpenedTime(flipbookId: String) {
        flipbooksEntityRepository.updateLastOpenedTime(flipbookId, DateTime.now())
    }

    suspend fun markFlipbookDownloadingErrorAsHandled(flipbookId: String) {
        flipbookDomainRepository.flipbookErrorViewed(flipbookId)
    }

    suspend fun checkFlipbookAvailable(flipbookId: String): Boolean =
        flipbookDomainRepository.checkFlipbookAvailable(flipbookId)

    suspend fun getSavedFlipbookName(flipbookId: String): String? =
        flipbooksEntityRepository.getById(flipbookId)?.name

    fun cancelFlipbookDownloading(flipbookId: String, removeState: Boolean = true) {
        flipbookDomainRepository.cancelDownloading(flipbookId, removeState)
    }

    suspend fun downloadFlipbook(flipbookId: String, checkForUpdates: Boolean = false): Flow<DownloadingFlipbookState> =
        flipbookDomainRepository.downloadFlipbook(flipbookId, checkForUpdates)

    suspend fun delete(flipbookId: String, deletedOnRemote: Boolean) {
        flipbookDomainRepository.deleteFlipbook(flipbookId, deletedOnRemote)
    }

    fun setAppInBackground(value: Boolean) {
        _appInBackground.value = value
    }

    /**
     * Runs on the Default dispatcher; the refresh flag is passed through unchanged to
     * fetchFlipbooksData.
     */
    private suspend fun fetchFlipbooks(
        searchQuery: String?,
        count: Int,
        offset: Int,
        folderId: String?,
        refresh: Boolean = false
    ): List<FlipbookModel> = withContext(Dispatchers.Default) {
        return@withContext fetchFlipbooksData(
            query = searchQuery,
            folderId = folderId,
            count = count,
            offset = offset,
            refresh = refresh
        )
    }

    @Suppress("LongMethod")
    private suspend fun checkDownloadedFlipbooks() {
        // With nothing downloaded there is nothing to check, so no network request is made.
        val downloaded = flipbooksEntityRepository.getDownloaded().takeIf { it.isNotEmpty() } ?: return
        val accessToken = tokenDomainRepository.getAccessToken()
        // Requests exactly as many items as there are downloaded flipbooks, starting at offset 0
        // and limited to their ids. Results are sorted by ModifiedAt descending, then Title
        // ascending.
        val request = FlipbooksRequest(
            accessToken,
            null,
            null,
            downloaded.size,
            0,
            "",
            """{"Field": "ModifiedAt", "Order": "Desc", "ThenOrderBy": {"Field": "Title", "Order": "Asc"}}""",
            true,
            true,
            "DisplayConfiguration,Basic,Changelog,PageIndex",
            "",
            "Account,ExplicitIds",
            "CompletedAllStages",
            downloaded.map { it.id }
        )
        val response = flipbooksApi().getFlipbooks(request)

        // An InvalidToken error only refreshes the token, and the request is not repeated;
        // processing continues with whatever publications came back. SubscriptionExpired aborts
        // with an exception.
        when (response.error) {
            "InvalidToken" -> tokenDomainRepository.updateToken()
            "SubscriptionExpired" -> throw SubscriptionExpiredException()
        }
        val flipbooks = response.publications.orEmpty()

        checkFlipbooksForUpdate(flipbooks, true)
    }

    internal suspend fun checkFlipbooksForUpdate(
        flipbooks: List<Publication>,
        insertFlipbooks: Boolean = false
    ) {
        // Only publications that are also downloaded locally are considered; others in the list
        // are ignored.
        val downloaded = flipbooksEntityRepository.getDownloaded().takeIf { it.isNotEmpty() } ?: return
        // Check for updates
        val downloadedFlipbooks = flipbooks.filter { downloaded.any { a -> a.id == it.id } }
        // A publication whose state contains "Trashed" or "Deleted" has its downloaded content
        // deleted, and its rows are removed in one batch.
        downloadedFlipbooks
            .filter { it.state!!.contains("Trashed") || it.state.contains("Deleted") }
            .let { trashed ->
                trashed.forEach { flipbookDomainRepository.deleteFlipbook(it.id, true) }
                flipbooksEntityRepository.delete(trashed.map { it.id })
            }
        val activeFlipbooks = downloadedFlipbooks
            .filter { !it.state!!.contains("Trashed") && !it.state.contains("Deleted") }
        activeFlipbooks.forEach { flipbook ->
            val entity = downloaded.first { it.id == flipbook.id }
            // Only changelog entries newer than the local modification time count, and their
            // changed parts are merged. Priority is Source, then CustomContent, then
            // configuration-type parts. For example, newer entries changing ["Name"] and
            // ["Source"] give SOURCE.
            val updateType = flipbook.changelog?.changes?.let { changes ->
                changes.filter { it.timestamp!!.tryParseServerDate()!! > entity.modificationTime }
                    .flatMap { it.changedParts.orEmpty() }
                    .distinct()
                    .takeIf { it.isNotEmpty() }
                    ?.let { changes ->
                        when {
                            changes.contains("Source") -> UpdateFlipbookType.SOURCE
                            changes.contains("CustomContent") -> UpdateFlipbookType.CUSTOM_CONTENT_CONFIGURATION_FILES
                            changes.contains("Configuration") || changes.contains("CustomizationFiles") ||
                                changes.contains("ToC") || changes.contains("Name") -> {
                                UpdateFlipbookType.CONFIGURATION_FILES
                            }
                            else -> null
                        }
                    }
            }
            // When nothing relevant changed, no record is written, and any earlier update record
            // is left as it is.
            if (updateType != null) {
                flipbookUpdateEntityRepository.upsert(flipbook.id, updateType)
            }
        }
        // Only checkDownloadedFlipbooks asks for this, so the fresh server data for active
        // downloaded flipbooks replaces their stored rows.
        if (insertFlipbooks) {
            flipbooksEntityRepository.upsert(activeFlipbooks.map { response -> response.toCommonModel(FlipbookStatus.Undefined)})
        }

        // Static version
        val staticVersions = activeFlipbooks
            .mapNotNull { it.rendererVersion }
            .toSet()
        // Static assets are keyed by renderer version: versions used now but not stored are
        // downloaded, and stored versions no longer used are deleted.
        val storedStaticVersions = flipbookAssetEntityRepository.getStaticVersions().toSet()
        runCatching {
            staticVersions.subtract(storedStaticVersions).forEach {
                // Each new version is loaded once, using the path of the first downloaded
                // publication with that version; a missing path skips that version.
                downloadedFlipbooks.firstOrNull { a -> a.rendererVersion == it }?.let { flipbook ->
                    flipbookDomainRepository.loadStatic(it, flipbook.rendererPath ?: return@forEach)
                }
            }

            // Index html is not regenerated while a debug url is set
            val debugMode = keyValueStorage.getDebugUrlIfDebugMode() != null
            if (!debugMode) {
                downloadedFlipbooks
                    .filter {
                        // Compares the server's renderer version with the static version recorded
                        // for that download, so only flipbooks whose version changed get new index
                        // HTML.
                        val entity = downloaded.first { a -> a.id == it.id }
                        it.rendererVersion != entity.staticVersion
                    }
                    .forEach { flipbook ->
                        flipbookDomainRepository.generateIndexHtml(flipbook.id, flipbook.rendererVersion ?: "")
                        // Recording the new version after generating the index keeps the two in
                        // step and makes the cleanup below see it.
                        flipbooksEntityRepository.updateStaticVersionForDownloaded(
                            flipbook.rendererVersion ?: "",
                            flipbook.id
                        )
                    }
            }

            // Reads the downloaded rows again so the versions just recorded above count as in use.
            // Only versions that no downloaded flipbook references are deleted.
            val oldVersions = storedStaticVersions
                .subtract(
                    flipbooksEntityRepository.getDownloaded().map { it.staticVersion }.toSet()
                )
            oldVersions.forEach { flipbookDomainRepository.deleteStatic(it) }
        }.onFailure {
            // Failures in the static-asset step are only logged, so update records and upserts
            // made earlier in this method still stand.
            Napier.e("Error caught in staticVersionsToDownload", it)
        }
    }

    /**
     * CONFIGURATION_FILES is not counted as an update here; only content and source changes are.
     */
    internal fun FlipbookUpdateEntity.hasUpdates(): Boolean =
        updateType == UpdateFlipbookType.CUSTOM_CONTENT ||
            updateType == UpdateFlipbookType.SOURCE ||
            updateType == UpdateFlipbookType.CUSTOM_CONTENT_CONFIGURATION_FILES

    /**
     * Combines six flows by nesting two three-flow combines into Triples and unpacking them for
     * transform. The five-flow calls above resolve to the library's combine, not to this one.
     */
    fun <T1, T2, T3, T4, T5, T6, R> combine(
        flow: Flow<T1>,
        flow2: Flow<T2>,
        flow3: Flow<T3>,
        flow4: Flow<T4>,
        flow5: Flow<T5>,
        flow6: Flow<T6>,
        transform: suspend (T1, T2, T3, T4, T5, T6) -> R
    ): Flow<R> = combine(
        combine(flow, flow2, flow3, ::Triple),
        combine(flow4, flow5, flow6, ::Triple)
    ) { first, second ->
        transform(first.first, first.second, first.third, second.first, second.second, second.third)
    }
}
