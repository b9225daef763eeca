/*
 * Manages offline copies of flipbooks. It fetches a flipbook's metadata, loads the renderer files,
 * generates configuration files and asset lists from a JavaScript engine, and downloads main and
 * page assets into a local virtual file system, reporting progress as a map of per-flipbook
 * states. Each download or update path registers or reuses a CoroutineScope for the flipbook id,
 * launches its stages there and returns at once with a flow read from the shared state map. A new
 * download records its stage after each step so a later call can resume, while a full update
 * writes to a new version id and makes it the actual version only after its index file is
 * generated. The state map, the per-id scopes and the credential, engine and access-denied maps
 * are shared by all paths, and cancelDownloading or deleteFlipbook stop a path by cancelling its
 * scope.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookCurrentPageEntityRepository
import com.garrarix.library.entity.FlipbookFunctionalityAvailabilityEntityRepository
import com.garrarix.library.entity.FlipbookMainAssetEntityRepository
import com.garrarix.library.entity.FlipbookRepositoryClearRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.flipbooks.di.flipbookDomainModule
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.repository.flipbooks.useCases.CheckDownloadedFlipbookUpdatesUC
import com.garrarix.library.repository.flipbooks.useCases.FetchFlipbookUC
import com.garrarix.library.repository.flipbooks.useCases.GenerateConfigurationFilesUC
import com.garrarix.library.repository.flipbooks.useCases.GenerateIndexHtmlUC
import com.garrarix.library.repository.flipbooks.useCases.GetJsEngineUC
import com.garrarix.library.repository.flipbooks.useCases.LoadStaticUC
import com.garrarix.library.repository.flipbooks.useCases.UpdateAssetCredentialsUC
import com.garrarix.library.repository.token.TokenDomainRepository
import com.soywiz.korio.file.VfsFile
import dev.icerock.moko.javascript.JavaScriptEngine
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.startKoin
import com.garrarix.library.utils.FlipbookNotFoundException
import kotlinx.coroutines.flow.firstOrNull
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.soywiz.klock.DateTime
import com.soywiz.korio.file.baseName
import dev.icerock.moko.network.isNetworkConnectionError
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.garrarix.library.repository.flipbooks.models.ErrorType
import com.garrarix.library.repository.flipbooks.useCases.booleanOrNull
import com.garrarix.library.repository.flipbooks.useCases.evaluateAsJsonArray
import com.garrarix.library.repository.flipbooks.useCases.stringOrNull
import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity
import com.garrarix.library.utils.InvalidPersistentTokenException
import kotlinx.serialization.json.jsonObject
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.soywiz.korio.file.std.localVfs
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import com.garrarix.library.utils.SubscriptionExpiredException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

/**
 * Takes the entity repositories, storage, HTTP client and JSON parser from its caller and hands
 * most of them to flipbookDomainModule before starting Koin with that module. The helper objects
 * built in downloadAssetResource, saveAssetToDisk and downloadMainAssetTask receive this
 * repository itself as their first argument.
 */
class FlipbookDomainRepository internal constructor(
    private val screenInfoProvider: ScreenInfoProvider,
    internal val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    internal val flipbookMainAssetEntityRepository: FlipbookMainAssetEntityRepository,
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository,
    internal val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val flipbookFunctionalityAvailabilityEntityRepository: FlipbookFunctionalityAvailabilityEntityRepository,
    private val flipbookCurrentPageEntityRepository: FlipbookCurrentPageEntityRepository,
    internal val flipbookAssetEntityRepository: FlipbookAssetEntityRepository,
    private val flipbookRepositoryClearRepository: FlipbookRepositoryClearRepository,
    private val keyValueStorage: KeyValueStorage,
    internal val httpClient: HttpClient,
    private val json: Json
) : KoinComponent {

    /**
     * Resolved lazily by Koin on first access, which happens in init after startKoin has
     * registered the module; resolving it before startKoin would find no started Koin context.
     */
    private val flipbookDomainState: FlipbookDomainState by inject()

    /**
     * Root of the local file tree. The paths built below use
     * downloads/assets/<flipbookId>/<versionUuid> for flipbook versions and
     * downloads/static/<rendererVersion> for renderer files.
     */
    internal val vfs: VfsFile
    /**
     * Asset credentials keyed by flipbook hashId. Methods here check for a missing entry and call
     * updateAssetCredentials, and downloadAsset reads params or customParams from the entry when
     * it builds an asset URL.
     */
    private val flipbookCredentials: MutableMap<String, FlipbookAssetsCredentials>
    /**
     * One CoroutineScope per flipbook id for the running download or update. Each path except
     * updateCustomContent replaces the entry; cancelDownloading cancels and removes it,
     * stopDownloading only cancels it, and downloadPages launches its collector in whatever entry
     * is present.
     */
    internal val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()
    /**
     * JavaScript engines keyed by flipbook id; downloadFlipbook removes the entry for an id before
     * it chooses a download or update path.
     */
    private val flipbookJsEngines: MutableMap<String, JavaScriptEngine>
    /**
     * Access-denied failures in a row per flipbook hashId, counted in downloadAsset. A successful
     * download resets the count to zero, and once it reaches 15 the next denial is rethrown
     * instead of retried.
     */
    private val accessDeniedCounts: MutableMap<String, Int>
    /**
     * Latest state per flipbook id. Every read and write shown holds the lock on this map, and
     * each change is published to _flipbooksState as a copy made with toMap inside the lock.
     */
    private val currentState = mutableMapOf<String, DownloadingFlipbookState>()

    /**
     * Set to the id of a flipbook that deleteFlipbook removes because it was deleted on the remote
     * side; nothing in this class resets it.
     */
    val deletingFlipbook = MutableStateFlow<String?>(null)
    /**
     * replay = 1 gives each new collector, and the firstOrNull calls below, the latest map at
     * once. The extra buffer of 10000 keeps emit from suspending and tryEmit from failing as long
     * as collectors lag behind by fewer maps than that.
     */
    private val _flipbooksState =
        MutableSharedFlow<Map<String, DownloadingFlipbookState>>(replay = 1, extraBufferCapacity = 10000)
    /**
     * Read-only view of _flipbooksState that the download and update methods filter by flipbook
     * id.
     */
    val flipbooksState: Flow<Map<String, DownloadingFlipbookState>>

    // Use cases are resolved from Koin on every access
    private val fetchFlipbookUC: FetchFlipbookUC get() = get()
    private val checkFlipbookUpdatesUC: CheckDownloadedFlipbookUpdatesUC get() = get()
    private val generateIndexHtmlUC: GenerateIndexHtmlUC get() = get()
    private val loadStaticUC: LoadStaticUC get() = get()
    private val getJsEngineUC: GetJsEngineUC get() = get()
    private val updateAssetCredentialsUC: UpdateAssetCredentialsUC get() = get()

    private val generateConfigurationFilesUC: GenerateConfigurationFilesUC get() = get()

    init {
        // Builds the Koin module from the constructor arguments; it has to be started before
        // flipbookDomainState or any use case getter is read.
        val module = flipbookDomainModule(
            screenInfoProvider = screenInfoProvider,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            flipbooksEntityRepository = flipbooksEntityRepository,
            flipbookAssetEntityRepository = flipbookAssetEntityRepository,
            flipbookUpdateEntityRepository = flipbookUpdateEntityRepository,
            actualFlipbookVersionEntityRepository = actualFlipbookVersionEntityRepository,
            flipbookFunctionalityAvailabilityEntityRepository = flipbookFunctionalityAvailabilityEntityRepository,
            keyValueStorage = keyValueStorage,
            httpClient = httpClient,
            json = json
        )
        // startKoin starts the global Koin context, which Koin allows only once while it is
        // running, so a second instance of this class would meet an already started application.
        startKoin {
            modules(module)
        }
        // The file root and the shared maps are taken from FlipbookDomainState once, and all
        // methods of this instance use the references obtained here.
        vfs = flipbookDomainState.vfs
        flipbookCredentials = flipbookDomainState.flipbookCredentials
        flipbookJsEngines = flipbookDomainState.flipbookJsEngines
        accessDeniedCounts = flipbookDomainState.accessDeniedCounts
        // map { it } exposes the shared flow as a plain Flow, so callers cannot emit into it.
        flipbooksState = _flipbooksState.map { it }
        // Seeds the replay cache with an empty map, so firstOrNull on the state flow returns
        // without waiting for a first state change.
        _flipbooksState.tryEmit(currentState.toMap())
    }

    /**
     * Publishes one flipbook's state. The map is changed and copied under the lock, but emit runs
     * after the lock is released, because a suspending call may not sit inside a synchronized
     * block.
     */
    internal suspend fun changeState(flipbookId: String, state: DownloadingFlipbookState) {
        val snapshot = synchronized(currentState) {
            currentState[flipbookId] = state
            currentState.toMap()
        }
        _flipbooksState.emit(snapshot)
    }

    fun flipbookErrorViewed(flipbookId: String) {
        removeFlipbookState(flipbookId)
    }

    /**
     * Removes the entry and publishes the new snapshot while still holding the lock. tryEmit does
     * not suspend, so it may run inside synchronized; it drops the snapshot only if collectors lag
     * so far that the buffer is full.
     */
    fun removeFlipbookState(flipbookId: String) {
        synchronized(currentState) {
            currentState.remove(flipbookId)
            _flipbooksState.tryEmit(currentState.toMap())
        }
    }

    /**
     * Cancels the scope of a running download or update and forgets it; removeState also clears
     * the published state so collectors stop seeing the id. Any exception is logged and not
     * rethrown.
     */
    fun cancelDownloading(flipbookId: String, removeState: Boolean) {
        try {
            // Cancelling stops every coroutine launched in this scope, including the page
            // collector started by downloadPages; the progress collectors run in scopes of their
            // own and are not part of it.
            flipbookDownloadingScopes[flipbookId]?.cancel()
            flipbookDownloadingScopes.remove(flipbookId)
            if (removeState) {
                removeFlipbookState(flipbookId)
            }
        } catch (cause: Throwable) {
            Napier.e("Error on cancel downloading flipbook", cause)
        }
    }

    /**
     * downloadAssetResource, saveAssetToDisk and downloadMainAssetTask each build a one-shot
     * helper from this repository and their arguments and run it. downloadAsset calls the first
     * two, and downloadMainAssets calls the third once per asset.
     */
    internal suspend fun downloadAssetResource(url: String): ByteArray =
        AssetResourceDownloader(this, url).download()

    internal suspend fun saveAssetToDisk(
        flipbook: FlipbookEntity,
        flipbookVersionUuid: String,
        dst: String,
        resource: ByteArray
    ): Long = AssetWriter(this, flipbook, flipbookVersionUuid, dst, resource).write()

    internal suspend fun downloadMainAssetTask(
        asset: FlipbookMainAssetEntity,
        flipbook: FlipbookEntity,
        flipbookVersionUuid: String,
        flipbookId: String
    ) = MainAssetUpsertBlock(this, asset, flipbook, flipbookVersionUuid, flipbookId).run()

    internal suspend fun deleteRecursive(file: VfsFile) = file.deleteRecursive()

    /**
     * Depth-first delete: files are deleted as they are listed, subdirectories are emptied
     * recursively, and the directory itself is deleted last, once its content is gone.
     */
    private suspend fun VfsFile.deleteRecursive() {
        this.list().collect {
            if (it.isDirectory()) {
                it.deleteRecursive()
            } else {
                if (LOGGING_ENABLED) {
                    Napier.d("File deleted: $it", tag = "Deleted files")
                }
                it.delete()
            }
        }
        this.delete()
    }

    /**
     * Marks the flipbook as started while it is fetched, then puts the previous state back.
     * Returns false only when the flipbook is not found.
     */
    suspend fun checkFlipbookAvailable(flipbookId: String): Boolean {
        // Remembers the state shown before the check, possibly null, so it can be put back
        // afterwards; the seeded replay cache makes this read return at once.
        val prevState = _flipbooksState.firstOrNull()?.get(flipbookId)
        val checkState = DownloadingFlipbookState.Started(MutableStateFlow(0.0))
        changeState(flipbookId, checkState)
        try {
            // Any exception other than FlipbookNotFoundException, network failures included, still
            // ends in true below.
            fetchFlipbookUC(flipbookId)
            changeOrRemoveState(flipbookId, prevState, checkState)
        }
        catch (e: FlipbookNotFoundException) {
            changeOrRemoveState(flipbookId, prevState, checkState)
            return false
        }
        catch (e: Exception) {
            changeOrRemoveState(flipbookId, prevState, checkState)
        }

        return true
    }

    // Restores the previous state only if the state was not changed by someone else meanwhile.
    private suspend fun changeOrRemoveState(
        flipbookId: String,
        prevState: DownloadingFlipbookState?,
        newState: DownloadingFlipbookState
    ) {
        // Another path may have published a different state for this id during the check; that
        // state is then kept. The test relies on the equality of DownloadingFlipbookState.
        if (_flipbooksState.firstOrNull()?.get(flipbookId) != newState) {
            return
        }
        // No state existed before the check, so the id is removed instead of being set back.
        if (prevState == null) {
            removeFlipbookState(flipbookId)
            return
        }
        changeState(flipbookId, prevState)
    }

    /**
     * Stops any running work for the flipbook, clears its update record and stored data, and
     * removes its asset folder. For a local delete cancelDownloading removes the state at once;
     * for a remote delete the state stays until the entity row is deleted at the end, and
     * deletingFlipbook is set in between.
     */
    @Suppress("NAME_SHADOWING")
    suspend fun deleteFlipbook(flipbookId: String, deletedOnRemote: Boolean = false) {
        cancelDownloading(flipbookId, !deletedOnRemote)
        flipbookUpdateEntityRepository.deleteFromCache(flipbookId)
        flipbookRepositoryClearRepository.deleteFlipbook(flipbookId)
        if (deletedOnRemote) {
            deletingFlipbook.value = flipbookId
        }
        try {
            // Removes every version folder of the flipbook; a failure is logged and the rest of
            // the method still runs.
            vfs["downloads"]["assets"][flipbookId].deleteRecursive()
        } catch (e: Throwable) {
            Napier.e("Error on delete flipbook", e)
        }
        if (deletedOnRemote) {
            flipbooksEntityRepository.delete(listOf(flipbookId))
            removeFlipbookState(flipbookId)
        }
    }

    // Returns the cached state flow when one exists and no static update is due; otherwise
    // picks the download or update path from the stored update type of the flipbook.
    suspend fun downloadFlipbook(flipbookId: String, checkForUpdates: Boolean): Flow<DownloadingFlipbookState> {
        // Read under the lock, like every other access to currentState.
        val flipbookState: DownloadingFlipbookState? = synchronized(currentState) { currentState[flipbookId] }
        // Outside debug mode, a flipbook that already has a state keeps its running work, and the
        // caller just follows that state. In debug mode this return is skipped, so a new path is
        // started every time.
        if (!needUpdateStatic() && flipbookState != null) {
            log(flipbookId, "RETURN FLIPBOOK WITH STATE $flipbookState")
            // Emitted maps that no longer hold this id are skipped.
            return flipbooksState.map { state -> state[flipbookId] }.filterNotNull()
        }
        // Only a flipbook that is already downloaded is checked for updates, and the check runs
        // before the update type is read below.
        if (checkForUpdates && flipbooksEntityRepository.isDownloaded(flipbookId)) {
            checkFlipbookUpdatesUC.invoke(flipbookId)
        }
        flipbookJsEngines.remove(flipbookId)
        // The stored update type picks the path; no record, or any type not listed, starts a plain
        // download. Each branch returns a flow of nullable states, and filterNotNull hides the
        // moments when the map has no entry for the id.
        return when (flipbookUpdateEntityRepository.getById(flipbookId)) {
            UpdateFlipbookType.CONFIGURATION_FILES -> updateConfigurationFiles(flipbookId)
            UpdateFlipbookType.CUSTOM_CONTENT_CONFIGURATION_FILES -> updateConfigurationFilesAndCustomContent(flipbookId)
            UpdateFlipbookType.CUSTOM_CONTENT -> updateCustomContent(flipbookId)
            UpdateFlipbookType.SOURCE -> fullyUpdateFlipbook(flipbookId)
            else -> startFlipbookDownloading(flipbookId)
        }.filterNotNull()
    }

    // Runs the download stages of the flipbook in its own scope and returns the flow of its downloading state
    private suspend fun startFlipbookDownloading(flipbookId: String): Flow<DownloadingFlipbookState?> {
        //set scope
        val handlerScope = CoroutineScope(Dispatchers.Default)
        // An uncaught exception in the download scope deletes the flipbook. deleteFlipbook runs in
        // the separate handlerScope because it first cancels the download scope, which would also
        // cancel the delete if it ran there.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            handlerScope.launch { deleteFlipbook(flipbookId) }
        }
        // Registering the scope before launching lets cancelDownloading and downloadPages find it
        // by id.
        flipbookDownloadingScopes[flipbookId] = CoroutineScope(Dispatchers.Default + exceptionHandler)

        val scope = flipbookDownloadingScopes[flipbookId]!!
        scope.launch {
            // Progress for this run starts at 0.0; each stage step adds 0.03, and the asset
            // download fills the rest up to 1.0.
            val downloadingFlow = MutableStateFlow(0.0)
            // Step -1: Getting current configuration
            val currentFlipbookEntity = flipbooksEntityRepository.getById(flipbookId)
            // Step 0: if we need to update static we just reset entity and json from server
            var downloadingStage = flipbooksEntityRepository.getStage(flipbookId)
            // A stored stage of DOWNLOAD_PAGE_ASSETS is treated as a finished download.
            val readyToDownloadPages = downloadingStage == DownloadingFlipbookStage.DOWNLOAD_PAGE_ASSETS
            // Metadata is fetched again in debug mode, when no entity is stored, or when the
            // stored stage is anything but DOWNLOAD_PAGE_ASSETS; otherwise the flipbook is
            // reported as downloaded and the launch ends.
            val flipbookEntity = if (needUpdateStatic() || currentFlipbookEntity == null || !readyToDownloadPages) {
                try {
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.InProgress(
                            downloadingFlow,
                            flipbookName = currentFlipbookEntity?.name.orEmpty()
                        )
                    )
                    fetchFlipbookUC(flipbookId).let {
                        // In debug mode the renderer version becomes "debug", the folder that
                        // loadStaticUC fills from the debug URL in step 4.
                        if (keyValueStorage.getDebugUrlIfDebugMode() != null) {
                            it.copy(rendererVersion = "debug")
                        } else it
                    }.also {
                        println("${it.name.orEmpty()} AFTER GETTING FLIPBOOK $downloadingStage")
                    }
                } catch (t: Throwable) {
                    // Cancellation is not reported as an error. Removing the state makes the flow
                    // returned below read null, which downloadFlipbook filters out.
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.DownloadMetadata(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            } else {
                // If we have downloaded all content and stage is on latest,
                // we are just exiting here
                changeState(flipbookId, DownloadingFlipbookState.Downloaded(downloadingFlow))
                println("${currentFlipbookEntity.name.orEmpty()}FLIPBOOK DOWNLOADED, RETURNING")
                return@launch
            }

            // Step 2. We set current state, and if we had no stage, starting from zero, if stage exist
            // we preserve the stage to continue
            if (downloadingStage == null || needUpdateStatic()) {
                // Starting from scratch: the entity is stored with stage NONE, the server
                // modification time, or the current time when it is missing or parsing yields
                // null, and the renderer version, or an empty string when it is null.
                flipbooksEntityRepository.upsertDownloaded(
                    id = flipbookId,
                    modificationTime =  flipbookEntity.modificationTime?.tryParseServerDate() ?: DateTime.now(),
                    stage = DownloadingFlipbookStage.NONE,
                    staticVersion = flipbookEntity.rendererVersion ?: ""
                )
                // we need to let system notify ui about current state to update it before we go with downloading
                delay(100)
                // The local stage now matches the stored one, so each stage block below whose
                // stage value is above NONE's will run.
                downloadingStage = DownloadingFlipbookStage.NONE
            }
            println("${flipbookEntity.name.orEmpty()} AFTER GETTING STAGE $downloadingStage")
            // Step 3. Get or generate flipbook version.
            var flipbookVersion: String? = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId)
            // A fresh download gets a new random version id. A resumed one without a stored id
            // takes the name of the first entry under downloads/assets/<flipbookId>, and with no
            // such entry the flipbook is deleted and the run ends.
            if (flipbookVersion == null) {
                if (downloadingStage == DownloadingFlipbookStage.NONE) {
                    flipbookVersion = UUID.randomUUID().toString()
                } else {
                    Napier.e("NO ACTUAL VERSION!!! GET VERSION FROM DISK")
                    val dirToVersions = vfs["downloads"]["assets"][flipbookId]
                    flipbookVersion = dirToVersions.listSimple().firstOrNull()?.baseName
                    if (flipbookVersion == null) {
                        deleteFlipbook(flipbookId)
                        return@launch
                    }
                }
                // Stored so that the stages below and getIndexHtmlUrl use the same version id.
                actualFlipbookVersionEntityRepository.upsert(flipbookId, flipbookVersion)
            }
            println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD INITIAL STAGE ${downloadingStage.name}")
            // Each stage block runs only when the stage reached so far is below its own, and
            // stores its stage after success, so a resumed download continues at the first
            // unfinished stage. For example, with a stored stage of GENERATE_MAIN_ASSETS, every
            // block whose stage value is not above that one is skipped.
            if (downloadingStage.value < DownloadingFlipbookStage.LOADING_STATIC.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE LOADING_STATIC")
                try {
                    // Step 4. In most cases we just need to load fresh renderer version into our vfs folder.
                    loadStaticUC(flipbookEntity.rendererVersion ?: "", flipbookEntity.rendererPath)
                    flipbooksEntityRepository.updateDownloaded(flipbookId, DownloadingFlipbookStage.LOADING_STATIC)
                } catch (t: Throwable) {
                    println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD FAILED ON LOADING_STATIC")
                    // Failures in this block and in the next three also delete the flipbook in
                    // handlerScope, cancellation included; the blocks for downloading main assets
                    // and generating the index file do not delete it.
                    handlerScope.launch { deleteFlipbook(flipbookId) }
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on load static in start", t)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.DownloadingStatic(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            // Added whether or not the stage above ran, so after the six steps the progress stands
            // at 0.18 when the asset download begins.
            downloadingFlow.value = downloadingFlow.value + 0.03
            if (downloadingStage.value < DownloadingFlipbookStage.GENERATE_CONFIGURATION_FILES.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE GENERATE_CONFIGURATION_FILES")
                try {
                    // Step 5. Next is configuration files generation
                    generateConfigurationFiles(flipbookId, flipbookVersion)
                    flipbooksEntityRepository.updateDownloaded(
                        flipbookId,
                        DownloadingFlipbookStage.GENERATE_CONFIGURATION_FILES
                    )
                } catch (t: Throwable) {
                    println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD FAILED ON GENERATE_CONFIGURATION_FILES")
                    handlerScope.launch { deleteFlipbook(flipbookId) }
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate configs in start", t)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.GenerationConfigurationFiles(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            downloadingFlow.value = downloadingFlow.value + 0.03
            if (downloadingStage.value < DownloadingFlipbookStage.GENERATE_MAIN_ASSETS.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE GENERATE_MAIN_ASSETS")
                try {
                    // Step 6. Generating main asset list
                    generateMainAssetList(flipbookId, flipbookVersion)
                    flipbooksEntityRepository.updateDownloaded(
                        flipbookId,
                        DownloadingFlipbookStage.GENERATE_MAIN_ASSETS
                    )
                } catch (t: Throwable) {
                    println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD FAILED ON GENERATE_MAIN_ASSETS")
                    handlerScope.launch { deleteFlipbook(flipbookId) }
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate main assets in start", t)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.GenerationMainAssets(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            downloadingFlow.value = downloadingFlow.value + 0.03
            if (downloadingStage.value < DownloadingFlipbookStage.GENERATE_PAGE_ASSETS.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE GENERATE_PAGE_ASSETS")
                try {
                    // Step 7. Generation of pages assets for downloads
                    generatePageAssetList(flipbookId, flipbookVersion)
                    flipbooksEntityRepository.updateDownloaded(
                        flipbookId,
                        DownloadingFlipbookStage.GENERATE_PAGE_ASSETS
                    )
                } catch (t: Throwable) {
                    println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD FAILED ON GENERATE_PAGE_ASSETS")
                    handlerScope.launch { deleteFlipbook(flipbookId) }
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate page assets", t)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.GenerationPageAssets(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            downloadingFlow.value = downloadingFlow.value + 0.03
            if (downloadingStage.value < DownloadingFlipbookStage.DOWNLOAD_MAIN_ASSETS.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE DOWNLOAD_MAIN_ASSETS")
                try {
                    // Step 8. Downloading main assets
                    downloadMainAssets(flipbookId, flipbookVersion)
                    flipbooksEntityRepository.updateDownloaded(
                        flipbookId,
                        DownloadingFlipbookStage.DOWNLOAD_MAIN_ASSETS
                    )
                } catch (t: Throwable) {
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on download main assets in start", t)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.DownloadingMainAssets(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            downloadingFlow.value = downloadingFlow.value + 0.03
            if (downloadingStage.value < DownloadingFlipbookStage.GENERATE_INDEX_HTML.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE GENERATE_INDEX_HTML")
                try {
                    // Step 9. Generating index html file
                    generateIndexHtmlUC(
                        flipbookId,
                        flipbookEntity.rendererVersion ?: "",
                        flipbookVersion
                    )
                    flipbooksEntityRepository.updateDownloaded(
                        flipbookId,
                        DownloadingFlipbookStage.GENERATE_INDEX_HTML
                    )
                } catch (t: Throwable) {
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate index html in start", t)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.GenerationIndexHtml(
                                isNetworkError = t.isNetworkConnectionError(),
                                message = t.message.orEmpty()
                            ),
                            progress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            downloadingFlow.value = downloadingFlow.value + 0.03
            // From here the state stays DownloadAssets while the page assets are downloaded.
            changeState(flipbookId, DownloadingFlipbookState.DownloadAssets(downloadingFlow))
            println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE DOWNLOAD ASSETS")
            try {
                // A separate scope for the progress collector, so cancelling it once all assets
                // are done leaves the download scope running.
                val secondaryScope = CoroutineScope(Dispatchers.Default)
                val doubleValue = downloadingFlow.value
                // Progress of the remaining part follows the share of downloaded assets
                flipbookAssetEntityRepository.getAssetsFlow(flipbookId, flipbookVersion)
                    .onEach { assetList ->
                        if (assetList.isNotEmpty()) {
                            val downloadedCount = assetList.count { it.isDownloaded }
                            // Maps the downloaded share onto the part left above the stage steps.
                            // For example, with 0.18 reached and 4 of 10 assets done, progress is
                            // 0.18 + 0.82 * 4 / 10 = 0.508.
                            downloadingFlow.value =
                                doubleValue + (1.0 - doubleValue) * downloadedCount / assetList.size
                            // Once every asset is downloaded, the collector stops itself by
                            // cancelling its own scope.
                            if (downloadedCount == assetList.size) secondaryScope.cancel()
                        }
                    }.launchIn(secondaryScope)
                // downloadPages only sets up credentials and starts its collector in the
                // flipbook's scope before returning, so this catch sees setup failures such as a
                // missing entity; exceptions inside the collector go to the scope's exception
                // handler, which deletes the flipbook.
                downloadPages(flipbookId, flipbookVersion, progress = downloadingFlow)
            } catch (t: Throwable) {
                if (t is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }
                Napier.e("Error caught on download pages in start", t)
                changeState(
                    flipbookId,
                    DownloadingFlipbookState.Error(
                        type = com.garrarix.library.repository.flipbooks.models.ErrorType.DownloadingPageAssets(
                            isNetworkError = t.isNetworkConnectionError(),
                            message = t.message.orEmpty()
                        ),
                        progress = downloadingFlow
                    )
                )
                return@launch
            }
        }
        // This returns at once, while the launched work continues. An id missing from the state
        // map reads as null.
        return flipbooksState.map { flipbooksMap -> flipbooksMap[flipbookId] }
    }

    // Regenerates the configuration files of a flipbook in its own scope and returns its download state.
    private suspend fun updateConfigurationFiles(
        flipbookId: String,
    ): Flow<DownloadingFlipbookState?> {
        // The handler accepts and drops any uncaught exception, so a failure that escapes the
        // launch is neither logged nor turned into a state.
        val updateConfigurationFilesHandler = CoroutineExceptionHandler { _, _ -> }
        flipbookDownloadingScopes[flipbookId] = CoroutineScope(Dispatchers.Default + updateConfigurationFilesHandler)
        val coroutineScope = flipbookDownloadingScopes[flipbookId]!!
        coroutineScope.launch {
            val progressFlow = MutableStateFlow(0.0)
            var flipbookEntity = flipbooksEntityRepository.getById(flipbookId)

            // The stored entity is used if present and fetched otherwise; only its name is read
            // below.
            if (flipbookEntity == null) {
                try {
                    flipbookEntity = fetchFlipbookUC.invoke(
                        flipbookId = flipbookId
                    )
                } catch (ce: CancellationException) {
                    removeFlipbookState(flipbookId = flipbookId)
                    return@launch
                } catch (e: Throwable) {
                    changeState(
                        flipbookId = flipbookId, state = DownloadingFlipbookState.Error(
                            type = ErrorType.DownloadingStatic(
                                isNetworkError = e.isNetworkConnectionError(),
                                message = e.message ?: "",
                            ),
                            progress = progressFlow,
                        )
                    )
                    removeFlipbookState(flipbookId = flipbookId)
                    return@launch
                }
            }

            changeState(
                flipbookId = flipbookId,
                state = DownloadingFlipbookState.InProgress(
                    progress = progressFlow,
                    flipbookName = flipbookEntity.name ?: ""
                )
            )

            try {
                // The actual version id may be null here; generateConfigurationFiles takes a
                // nullable version and passes it on.
                val flipbookVersionUuid =
                    actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId = flipbookId)

                generateConfigurationFiles(
                    flipbookId = flipbookId,
                    flipbookVersionUuid = flipbookVersionUuid
                )

                // The row is read again after generation to take its modification time for the
                // downloaded timestamp, falling back to the current time.
                val modificationTime = flipbooksEntityRepository.getById(flipbookId)?.modificationTime
                // Deleting the update record means the next downloadFlipbook call no longer takes
                // this path.
                flipbookUpdateEntityRepository.delete(flipbookId)
                flipbooksEntityRepository.updateDownloaded(
                    id = flipbookId,
                    modificationTime = modificationTime?.tryParseServerDate() ?: DateTime.now()
                )

                changeState(
                    flipbookId = flipbookId,
                    state = DownloadingFlipbookState.Downloaded(
                        progress = progressFlow,
                    )
                )
            } catch (e: Throwable) {
                // Cancellation skips the error state, but in both cases the state of the id is
                // removed at the end.
                if (e !is CancellationException) {
                    Napier.e("Error caught in flipbookUpdatingService 2", e)
                    changeState(
                        flipbookId = flipbookId,
                        state = DownloadingFlipbookState.Error(
                            type = ErrorType.GenerationConfigurationFiles(
                                isNetworkError = e.isNetworkConnectionError(),
                                message = e.message ?: "",
                            ),
                            progress = progressFlow,
                            true,
                        )
                    )
                }
                removeFlipbookState(flipbookId = flipbookId)
            }
        }
        return flipbooksState.map { it[flipbookId] }
    }

  /**
   * Starts regenerating the configuration files of a flipbook in its own scope and then updates
   * its custom content. Returns the download state of that flipbook.
   */
  @Suppress("LongMethod", "InstanceOfCheckForException")
  private suspend fun updateConfigurationFilesAndCustomContent(
    flipbookId: String,
  ): Flow<DownloadingFlipbookState?> {
    // Registers a scope whose handler drops uncaught exceptions; updateCustomContent, called at
    // the end, finds this entry and launches its own work in it too.
    flipbookDownloadingScopes[flipbookId] =
      CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

    flipbookDownloadingScopes[flipbookId]!!.launch {
      val stateFlow = MutableStateFlow(0.0)

      // Uses the stored entity and fetches it only when none is stored.
      val flipbookEntity = flipbooksEntityRepository.getById(flipbookId)
        ?: try {
          fetchFlipbookUC.invoke(flipbookId = flipbookId)
        } catch (throwable: Throwable) {
          if (throwable is CancellationException) {
            removeFlipbookState(flipbookId)
            return@launch
          } else {
            changeState(
              flipbookId = flipbookId,
              state =
              DownloadingFlipbookState.Error(
                type = ErrorType.GenerationConfigurationFiles(
                  isNetworkError = throwable.isNetworkConnectionError(),
                  message = throwable.message ?: ""
                ),
                progress = stateFlow,
              )
            )
            removeFlipbookState(flipbookId)
            return@launch
          }
        }

      changeState(
        flipbookId = flipbookId,
        state = DownloadingFlipbookState.InProgress(
          progress = stateFlow,
          flipbookName = flipbookEntity.name ?: ""
        )
      )

      try {
        // Generate config files
        val fpVersionUuid = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId)
        generateConfigurationFiles(flipbookId, fpVersionUuid)
        // Recording CUSTOM_CONTENT once the configuration files are done makes a later
        // downloadFlipbook call go straight to updateCustomContent if this run stops before the
        // custom content is finished.
        flipbookUpdateEntityRepository.upsert(
          flipbookId = flipbookId,
          type = UpdateFlipbookType.CUSTOM_CONTENT
        )

        // If we reach this point, the flipbook must have been downloaded. Update the downloaded
        // timestamp to the same as the modificationTime.
        val flipbook = flipbooksEntityRepository.getById(flipbookId)
        // The downloaded timestamp takes the server modification time, or the current time when it
        // is absent or does not parse.
        val downloadedTimestamp =
          flipbook?.modificationTime?.let { it.tryParseServerDate() } ?: DateTime.now()
        flipbooksEntityRepository.updateDownloaded(flipbookId, downloadedTimestamp)
      } catch (throwable: Throwable) {
        if (throwable is CancellationException) {
          removeFlipbookState(flipbookId)
          return@launch
        } else {
          Napier.e(throwable = throwable, message = "Error caught in flipbookdomainrepository")
          changeState(
            flipbookId = flipbookId,
            state =
            DownloadingFlipbookState.Error(
              type = ErrorType.GenerationConfigurationFiles(
                isNetworkError = throwable.isNetworkConnectionError(),
                message = throwable.message ?: ""
              ),
              progress = stateFlow,
            )
          )
          removeFlipbookState(flipbookId)
        }
      }

      // Called inside the launch, so it starts only after the configuration step; its returned
      // flow is not used here, since callers already hold the one returned below.
      updateCustomContent(flipbookId)
    }

    // Emits null whenever an emitted map has no entry for flipbookId.
    return flipbooksState.map { it[flipbookId] }
  }

	/**
	 * Create coroutine scope for update of flipbook and start with download static
	 */
	suspend fun updateCustomContent(flipbookId: String): Flow<DownloadingFlipbookState?> {
        // Reuses a scope already registered for the id, as when called from
        // updateConfigurationFilesAndCustomContent, and otherwise creates one whose handler only
        // logs uncaught exceptions.
        if (flipbookDownloadingScopes[flipbookId] == null) {
            flipbookDownloadingScopes[flipbookId] = CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, exception ->
                Napier.e("Error caught in update custom content", exception)
            })
        }

        val flipbookDownloadingScope = flipbookDownloadingScopes[flipbookId]!!

        flipbookDownloadingScope.launch {
            // Custom content is added to the version already in use. With no stored version the
            // exception escapes the launch and reaches the scope's handler, and no error state is
            // published.
            val currentVersionUuid = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId) ?: throw RuntimeException("No actual flipbook version fot update custom content")

            val alreadyDownloadedAssets = MutableStateFlow(0.0)

            // The entity comes from storage when present and is fetched otherwise; only its name
            // is used below.
            val flipbook = (flipbooksEntityRepository.getById(flipbookId) ?: try {
                fetchFlipbookUC(flipbookId)
            } catch (e: Throwable) {
                if (e is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }

                changeState(flipbookId, DownloadingFlipbookState.Error(ErrorType.DownloadingStatic(e.isNetworkConnectionError(), e.message ?: ""), alreadyDownloadedAssets))
                removeFlipbookState(flipbookId)
                return@launch
            })

            changeState(flipbookId, DownloadingFlipbookState.InProgress(alreadyDownloadedAssets, true, flipbook.name ?: ""))

            try {
                // Adds new custom page assets to the current version and marks their pages as not
                // downloaded in progress.json. The update record is deleted only after that
                // succeeds, so a failure leaves the record in place for the next call.
                updatePageAssetList(flipbookId, currentVersionUuid)
                flipbookUpdateEntityRepository.delete(flipbookId)
            } catch (e: Throwable) {
                if (e is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }

                Napier.e(message = "Error caught on update page assets", throwable = e)

                changeState(flipbookId, DownloadingFlipbookState.Error(ErrorType.GenerationPageAssets(e.isNetworkConnectionError(), e.message ?: ""), alreadyDownloadedAssets, true))
                removeFlipbookState(flipbookId)
                return@launch
            }

            changeState(flipbookId, DownloadingFlipbookState.DownloadAssets(alreadyDownloadedAssets))

            try {
                val updateCoroutineScope = CoroutineScope(Dispatchers.Default)
                // Mutable holders that start null and live across emissions of the asset flow;
                // updateCustomContentProgress receives them with the progress flow and the scope
                // that runs the collector.
                val initialNotDownloadedAssetCount = Ref.ObjectRef<Int?>()
                val initialDownloadedAssetCount = Ref.ObjectRef<Int?>()

                flipbookAssetEntityRepository.getAssetsFlow(flipbookId, currentVersionUuid)
                    .onEach { assets ->
                        updateCustomContentProgress(
                            assets,
                            initialNotDownloadedAssetCount,
                            initialDownloadedAssetCount,
                            alreadyDownloadedAssets,
                            updateCoroutineScope
                        )
                    }
                    .launchIn(updateCoroutineScope)

                // As in a first download, only setup failures reach the catch below, because the
                // page collector keeps running in the flipbook's scope.
                downloadPages(flipbookId, currentVersionUuid, progress = alreadyDownloadedAssets)
            } catch (e: Throwable) {
                if (e is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }

                Napier.e(message = "Error caught on download pages in update", throwable = e)

                changeState(flipbookId, DownloadingFlipbookState.Error(ErrorType.DownloadingPageAssets(e.isNetworkConnectionError(), e.message ?: ""), alreadyDownloadedAssets))
                removeFlipbookState(flipbookId)
                return@launch
            }
        }

        return flipbooksState.map { it[flipbookId] }
    }

    /**
     * Starts a full update of one flipbook in its own scope, walks it through the download stages
     * and reports any failure. Returns the state flow of that flipbook.
     */
    private suspend fun fullyUpdateFlipbook(
        flipbookId: String
    ): Flow<DownloadingFlipbookState?> {
        // Uncaught exceptions are printed and logged only; unlike a new download, a failed full
        // update does not delete the flipbook from here.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            println("Coroutine exception '${exception.message}'")
            Napier.e("Fully update exception handler catch error", exception)
        }
        val coroutineScope = CoroutineScope(
            Dispatchers.Default + exceptionHandler
        )
        flipbookDownloadingScopes[flipbookId] = coroutineScope

        flipbookDownloadingScopes[flipbookId]!!.launch {
            val progress = MutableStateFlow(0.0)

            // The state reads Downloaded while the entity is looked up, then becomes InProgress
            // with isUpdating set once the new version id is known.
            changeState(flipbookId, DownloadingFlipbookState.Downloaded(progress, false))
            // runCatching also catches CancellationException, so the check below has to pick it
            // out and only remove the state.
            val flipbook = flipbooksEntityRepository.getById(flipbookId) ?: runCatching {
                fetchFlipbookUC.invoke(flipbookId)
            }.getOrElse {
                if (it is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }
                changeState(
                    flipbookId,
                    DownloadingFlipbookState.Error(
                        type = ErrorType.DownloadingStatic(
                            isNetworkError = it.isNetworkConnectionError(),
                            message = it.message ?: "",
                        ),
                        progress = progress
                    )
                )
                return@launch
            }

            // Fixed at NONE, so each stage block below runs whenever its stage value is above
            // NONE's; this path does not resume a full update part way.
            val downloaded = DownloadingFlipbookStage.NONE
            // An update records its progress in the updating stage, kept apart from the
            // downloading stage of the version in use.
            flipbooksEntityRepository.updateUpdating(
                id = flipbookId,
                updatingStage = DownloadingFlipbookStage.NONE
            )

            // A stored new version id is reused, so a full update started again writes under the
            // same id; otherwise a random id is made and stored before any stage runs.
            val newFlipbookVersionUuid =
                actualFlipbookVersionEntityRepository.getNewUuid(flipbookId) ?: UUID.randomUUID().toString().also {
                    actualFlipbookVersionEntityRepository.updateNewVersion(flipbookId, it)
                }

            changeState(
                flipbookId,
                DownloadingFlipbookState.InProgress(
                    progress,
                    isUpdating = true,
                    flipbookName = flipbook.name ?: ""
                ),
            )
            // Load static
            if (downloaded.value < DownloadingFlipbookStage.LOADING_STATIC.value) {
                runCatching {
                    loadStaticUC.invoke(flipbook.rendererVersion ?: "", flipbook.rendererPath)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updatingStage = DownloadingFlipbookStage.LOADING_STATIC
                    )
                }.getOrElse {
                    if (it is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on load static in update", it)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = ErrorType.DownloadingStatic(
                                isNetworkError = it.isNetworkConnectionError(),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            isUpdating = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }

            progress.value += .03
            if (downloaded.value < DownloadingFlipbookStage.GENERATE_CONFIGURATION_FILES.value) {
                runCatching {
                    generateConfigurationFiles(flipbookId, newFlipbookVersionUuid)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updatingStage = DownloadingFlipbookStage.GENERATE_CONFIGURATION_FILES
                    )
                }.getOrElse {
                    if (it is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate configs in update", it)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = ErrorType.GenerationConfigurationFiles(
                                isNetworkError = it.isNetworkConnectionError(),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            isUpdating = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }

            progress.value += .03
            if (downloaded.value < DownloadingFlipbookStage.GENERATE_MAIN_ASSETS.value) {
                runCatching {
                    generateMainAssetList(flipbookId, newFlipbookVersionUuid)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updatingStage = DownloadingFlipbookStage.GENERATE_MAIN_ASSETS
                    )
                }.getOrElse {
                    if (it is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate main assets in update", it)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = ErrorType.GenerationMainAssets(
                                isNetworkError = it.isNetworkConnectionError(),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            isUpdating = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }

            progress.value += .03
            if (downloaded.value < DownloadingFlipbookStage.GENERATE_PAGE_ASSETS.value) {
                try {
                    generatePageAssetList(flipbookId, newFlipbookVersionUuid)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updatingStage = DownloadingFlipbookStage.GENERATE_PAGE_ASSETS
                    )
                } catch (e: Throwable) {
                    if (e is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on generate page assets in update", e)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = ErrorType.GenerationPageAssets(
                                isNetworkError = e.isNetworkConnectionError(),
                                message = e.message ?: "",
                            ),
                            progress = progress,
                            isUpdating = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }

            progress.value += .03
            if (downloaded.value < DownloadingFlipbookStage.DOWNLOAD_MAIN_ASSETS.value) {
                runCatching {
                    downloadMainAssets(flipbookId, newFlipbookVersionUuid)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updatingStage = DownloadingFlipbookStage.DOWNLOAD_MAIN_ASSETS
                    )
                }.getOrElse {
                    if (it is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught on download main assets in update", it)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = ErrorType.DownloadingMainAssets(
                                isNetworkError = it.isNetworkConnectionError(),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            isUpdating = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }

            progress.value += .03
            if (downloaded.value < DownloadingFlipbookStage.GENERATE_INDEX_HTML.value) {
                runCatching {
                    generateIndexHtmlUC.invoke(flipbookId, flipbook.rendererVersion ?: "", newFlipbookVersionUuid)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updatingStage = DownloadingFlipbookStage.GENERATE_INDEX_HTML
                    )
                    // Only now does the new version become the actual one, so until the index file
                    // is generated getIndexHtmlUrl and updateCustomContent keep using the old
                    // version.
                    actualFlipbookVersionEntityRepository.upsert(flipbookId, newFlipbookVersionUuid)
                }.getOrElse {
                    if (it is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    Napier.e("Error caught in generate index html in update", it)
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = ErrorType.GenerationIndexHtml(
                                isNetworkError = it.isNetworkConnectionError(),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            isUpdating = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }
            progress.value += .03

            changeState(
                flipbookId,
                DownloadingFlipbookState.DownloadAssets(progress, true),
            )
            runCatching {
                val scope = CoroutineScope(Dispatchers.Default)
                // Same mapping as in a first download: starting from 0.18, with 3 of 6 assets
                // downloaded, progress is 0.18 + 0.82 * 3 / 6 = 0.59.
                val startValue = progress.value

                // Moves the progress on from its start value as assets get downloaded; stops once all are done
                flipbookAssetEntityRepository.getAssetsFlow(flipbookId, newFlipbookVersionUuid)
                    .onEach { assets ->
                        if (assets.isEmpty()) return@onEach
                        val downloadedCount = assets.count { it.isDownloaded }
                        progress.value = startValue + (1.0 - startValue) * downloadedCount / assets.size
                        if (downloadedCount == assets.size) scope.cancel()
                    }.launchIn(scope)

                // isUpdating = true is passed on to the page collector and to the error states it
                // may publish.
                downloadPages(flipbookId, newFlipbookVersionUuid, isUpdating = true, progress = progress)
            }.getOrElse {
                if (it is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }
                Napier.e("Error caught in download pages in full update", it)
                changeState(
                    flipbookId,
                    DownloadingFlipbookState.Error(
                        type = ErrorType.DownloadingPageAssets(
                            isNetworkError = it.isNetworkConnectionError(),
                            message = it.message ?: "",
                        ),
                        progress = progress,
                        isUpdating = true,
                    )
                )
                removeFlipbookState(flipbookId)
                return@launch
            }
        }

        return flipbooksState.map { it[flipbookId] }
    }

    /**
     * Removes the stored asset records of a renderer version, then its folder under
     * downloads/static; any failure is logged and the call returns normally.
     */
    suspend fun deleteStatic(rendererVersion: String) = try {
        flipbookAssetEntityRepository.deleteStaticVersion(rendererVersion)

        val staticVFS = vfs["downloads"]["static"]

        val rendererVFS = staticVFS[rendererVersion]
        rendererVFS.deleteRecursive()
    } catch (e: Throwable) {
        Napier.e("Error caught in string in repository deleteStatic", e)
    }

    /**
     * Loads static
     */
    suspend fun loadStatic(rendererVersion: String, rendererPath: String) {
        // Runs the same use case as the LOADING_STATIC stage, outside any download scope and with
        // no state change.
        loadStaticUC.invoke(rendererVersion, rendererPath)
    }

    suspend fun getIndexHtmlUrl(flipbookId: String, flipbookVersionUuid: String? = null): String {

        // Define the url of the flipbook version that we want to display
        var flipbookUuid = flipbookVersionUuid

        // Try to get it from the stored actual version
        if (flipbookUuid == null) flipbookUuid = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId)

        // Try to get it by scanning files on disk
        if (flipbookUuid == null) {
            val assetDownloadPath = vfs["downloads"]["assets"][flipbookId]
            val flipbookFiles = assetDownloadPath.listSimple().firstOrNull()
            flipbookUuid = flipbookFiles?.baseName

            if (flipbookUuid == null) {
                // No version on disk, so the flipbook is removed
                deleteFlipbook(flipbookId)
                // With no version in storage or on disk, the flipbook is deleted and the URL is
                // built with an empty version segment, ending in <flipbookId>//index.html.
                flipbookUuid = ""
            } else {
                // A version found on disk is stored, so the next call reads it from the repository
                // instead of the disk.
                actualFlipbookVersionEntityRepository.upsert(flipbookId, flipbookUuid)
            }
        }

        // Append the last opened page to the url, if there is one
        val pageToOpenIn: String? = flipbookCurrentPageEntityRepository.getPageId(flipbookId).let {
            val pageId = it ?: return@let null

            // Keeps only the trimmed part before the first dash: "12-13" opens at "#12", while an
            // empty first part adds nothing to the URL.
            val lcpPage = pageId.split('-').map { it.trim() }.firstOrNull()

            if (lcpPage.isNullOrEmpty()) null
            else "#$lcpPage"
        }

        val url = "http://localhost:8080/downloads/assets/$flipbookId/$flipbookUuid/index.html"

        return "${url}${pageToOpenIn ?: ""}"
    }

    /**
     * Updates asset credentials
     *
     * @param flipbookHashId the flipbook hash id
     */
    @Deprecated("Use updateAssetCredentialsUC instead", ReplaceWith("updateAssetCredentialsUC(flipbookHashId)"))
    @Throws(InvalidPersistentTokenException::class)
    private suspend fun updateAssetCredentials(flipbookHashId: String) {
        // Every credential refresh in this class goes through this method.
        updateAssetCredentialsUC.invoke(flipbookHashId)
    }

    /**
     * Generates configuration files
     *
     * @param flipbookId the flipbook id
     * @param flipbookVersionUuid the flipbook version uuid
     */
    @Throws(InvalidPersistentTokenException::class)
    suspend fun generateConfigurationFiles(flipbookId: String, flipbookVersionUuid: String? = null) {
        generateConfigurationFilesUC.invoke(flipbookId, flipbookVersionUuid)
    }

    /**
     * Generates main asset list
     *
     * @param flipbookId the flipbook id
     * @param flipbookVersionUuid the flipbook version uuid
     */
    @Throws(InvalidPersistentTokenException::class)
    suspend fun generateMainAssetList(flipbookId: String, flipbookVersionUuid: String) {
        // Fails with IllegalStateException when no entity is stored, and hashId!! throws when the
        // entity has no hash id.
        val flipbookEntity = flipbooksEntityRepository.getById(flipbookId) ?: error("Flipbook $flipbookId not found")

        val flipbookVFS = vfs["downloads"]["assets"][flipbookEntity.id]
        val flipbookVersionVFS = flipbookVFS[flipbookVersionUuid]

        // Load the asset credentials if they are missing
        val hashId = flipbookEntity.hashId!!

        // Credentials are loaded before the JavaScript engine is asked for the asset list.
        if (flipbookCredentials[hashId] == null) {
            this@FlipbookDomainRepository.updateAssetCredentials(hashId)
        }

        // Creates the assets folder and the version folder before any asset is written into them.
        vfs["downloads"]["assets"].mkdir()
        flipbookVersionVFS.mkdir()

        // Reads the main asset list from the js engine
        val jsUrlEngine = getJsEngineUC.invoke(flipbookId)

        // Each element of downloader._fileList.main becomes one main asset row marked not
        // downloaded; a missing dst or src becomes an empty string and a missing isCustomFilesPath
        // becomes false. The rows are upserted before the list reaches the logging loop below.
        val mainAssets = jsUrlEngine
            .evaluateAsJsonArray(
                "downloader._fileList.main"
            ).map {
                FlipbookMainAssetEntity(
                    flipbookId,
                    flipbookVersionUuid,
                    it.jsonObject["dst"]?.stringOrNull() ?: "",
                    it.jsonObject["src"]?.stringOrNull() ?: "",
                    it.jsonObject["isCustomFilesPath"]?.booleanOrNull() ?: false,
                    false,
                )
            }.also { flipbookMainAssetEntityRepository.upsert(it) }

        mainAssets.forEach {
            log(flipbookEntity.name.orEmpty(), "UPSERTED ASSET ${it.src}")
        }

    }

    /**
     * Downloads every main asset of a version that is not yet marked downloaded, all at once on
     * Dispatchers.Default. awaitAll rethrows the first failure, and coroutineScope then cancels
     * the remaining downloads before the error reaches the caller.
     */
    suspend fun downloadMainAssets(flipbookId: String, flipbookVersionUuid: String) {

        /** STEP .: get flipbook instance */
        val flipbook =
            flipbooksEntityRepository.getById(flipbookId) ?: error("Flipbook $flipbookId not found")

        /** STEP .: get mainAssets from the db */
        val mainAssets = flipbookMainAssetEntityRepository.getAssets(
            flipbookId,
            flipbookVersionUuid
        )

        mainAssets.forEach {
            println("${flipbook.name ?: ""} NOT FILTERED MAIN ASSET ${it.src}, downloaded: ${it.isDownloaded}")
        }
        // Assets already downloaded are skipped, so a resumed or repeated call fetches only the
        // rest.
        val notDownloadedAssets = mainAssets.filter { !it.isDownloaded }
        notDownloadedAssets.forEach {
            println("${flipbook.name ?: ""} MAIN ASSET TO DOWNLOAD ${it.src}")
        }

        /** STEP .:asynchronously download and write notDownloadedAssets */
        coroutineScope {
            notDownloadedAssets.map { asset ->
                async(Dispatchers.Default) {
                    downloadMainAssetTask(asset, flipbook, flipbookVersionUuid, flipbookId)
                }
            }.awaitAll()
        }
    }

    /**
     * Builds the page asset rows of a version from downloader._fileList.pages, an array holding
     * one array of assets per page, and writes progress.json with one false per page. For example,
     * [[a, b], [c]] puts a and b on page 1 and c on page 2, and progress.json becomes [false,
     * false].
     */
    @Throws(InvalidPersistentTokenException::class)
    suspend fun generatePageAssetList(
        flipbookId: String,
        flipbookVersionUuid: String,
    ) {
        val flipbook =
            flipbooksEntityRepository.getById(flipbookId) ?: error("Flipbook $flipbookId not found")

        val flipbookVersionAssetFile =
            vfs["downloads"]["assets"][flipbook.id][flipbookVersionUuid]

        // The empty let block yields Unit, which is not null, so the run block refreshes
        // credentials only when none are stored for the hash id.
        flipbookCredentials[flipbook.hashId!!]?.let {

        } ?: run {
            updateAssetCredentials(flipbook.hashId)
        }

        // Each level is created in turn, from the assets folder down to the version folder.
        vfs["downloads"]["assets"].mkdir()
        vfs["downloads"]["assets"][flipbook.id].mkdir()
        flipbookVersionAssetFile.mkdir()

        val pageAssets = getJsEngineUC(flipbookId).evaluateAsJsonArray("downloader._fileList.pages")

        val flipbookPageAssetEntities = buildList {
            // mapIndexed serves only to supply the page index; its own result is dropped and the
            // rows are gathered by addAll.
            pageAssets.mapIndexed { index, el ->
                addAll(el.jsonArray.map { assetEl ->
                    FlipbookPageAssetEntity(
                        flipbookId = flipbookId,
                        versionUuid = flipbookVersionUuid,
                        isDownloaded = false,
                        isCustom = assetEl.jsonObject["isCustomFilesPath"]?.booleanOrNull() ?: false,
                        src = assetEl.jsonObject["src"]?.stringOrNull() ?: "",
                        dst = assetEl.jsonObject["dst"]?.stringOrNull() ?: "",
                        pageNumber = index + 1,
                    )
                })
            }
        }

        flipbookAssetEntityRepository.upsert(flipbookPageAssetEntities)

        // List.toString yields a JSON array text such as [false, false], which updatePageAssetList
        // parses back.
        flipbookVersionAssetFile["progress.json"].writeBytes(
            pageAssets.map { JsonPrimitive(false) }.toString().toByteArray(UTF8),
        )
    }

    /**
     * Adds only custom page assets that the version does not yet have, matched by src against the
     * existing custom rows, and resets the progress flag of their pages. Changes to non-custom
     * page assets are not applied here.
     */
    @Throws(InvalidPersistentTokenException::class)
    suspend fun updatePageAssetList(
        flipbookId: String,
        flipbookVersionUuid: String
    ) {
        val currentFlipbook = flipbooksEntityRepository.getById(flipbookId)
        checkNotNull(currentFlipbook) {
            "Flipbook $flipbookId not found"
        }
        val assetsFolder = vfs.get("downloads").get("assets")
        val currentFlipbookFolder = assetsFolder.get(currentFlipbook.id)
        val versionFolder = currentFlipbookFolder.get(flipbookVersionUuid)
        // As elsewhere, credentials are refreshed first when none are stored for the hash id, and
        // hashId!! throws when it is null.
        if (flipbookCredentials[currentFlipbook.hashId!!] == null) {
            updateAssetCredentials(currentFlipbook.hashId)
        }

        val jsEngine = getJsEngineUC.invoke(flipbookId)

        val pageAssets = jsEngine.evaluateAsJsonArray(
            "downloader._fileList.pages",
        )

        val currentPageAssets = flipbookAssetEntityRepository.getAssets(flipbookId, flipbookVersionUuid)
        val customAssets = currentPageAssets.filter {
            it.isCustom
        }

        // Page numbers follow the position in the outer array, starting at 1, as in
        // generatePageAssetList.
        val newAssetList = pageAssets
            .mapIndexed { i, assets ->
                val pageNumber = i + 1

                val entities = assets
                    .jsonArray
                    .map {
                        FlipbookPageAssetEntity(
                            flipbookId = flipbookId,
                            versionUuid = flipbookVersionUuid,
                            dst = it.jsonObject["dst"]?.stringOrNull() ?: "",
                            src = it.jsonObject["src"]?.stringOrNull() ?: "",
                            pageNumber = pageNumber,
                            isCustom = it.jsonObject["isCustomFilesPath"]?.booleanOrNull() ?: false,
                            isDownloaded = false
                        )
                    }
                entities
            }
            .flatten()
            .filter { pageAsset ->
                pageAsset.isCustom && customAssets.none {
                    it.src == pageAsset.src
                }
            }

        flipbookAssetEntityRepository.upsert(newAssetList)

        // Pages that gained at least one new custom asset.
        val newPageNumbers = newAssetList.map { it.pageNumber }.toSet()

        // Pages that got new custom assets are marked as not downloaded
        val jsonList = versionFolder
            .get("progress.json")
            .readString(UTF8).let {
                // Flags are matched to pages by position. For example, [true, true, true] with a
                // new custom asset on page 2 becomes [true, false, true]; pages past the end of
                // the array are not added.
                json.parseToJsonElement(it).jsonArray.map {
                    it.jsonPrimitive.boolean
                }.mapIndexed { i, fl ->
                    val pageNumber = i + 1
                    if (pageNumber in newPageNumbers) {
                        false
                    } else {
                        fl
                    }
                }
            }
        // Written back in the same bracketed, comma-separated form in which it was read.
        versionFolder
            .get("progress.json").writeBytes(
                jsonList.toString().toByteArray(UTF8)
            )
    }

    suspend fun generateIndexHtml(flipbookId: String, rendererVersion: String) {
        generateIndexHtmlUC(flipbookId, rendererVersion)
    }

    /**
     * Downloads one asset into a version. The URL is the content root, or the customization root
     * for custom files, then src, then the matching query part of the stored credentials.
     */
    @Throws(InvalidPersistentTokenException::class)
    internal suspend fun downloadAsset(
        dst: String,
        src: String,
        isCustomFilesPath: Boolean,
        flipbook: FlipbookEntity,
        flipbookVersionUuid: String
    ) {
        println("${flipbook.name}$src DOWNLOADING ASSET: START")
        val hashId = flipbook.hashId!!

        if (flipbookCredentials[hashId] == null) {
            println("${flipbook.name}$src DOWNLOADING ASSET: NO CREDENTIALS -> UPDATING")
            updateAssetCredentials(hashId)
        }
        val assetPath = if (isCustomFilesPath) {
            "${flipbook.customizationContentRoot}$src${flipbookCredentials[hashId]!!.customParams}"
        } else {
            "${flipbook.contentRoot}$src${flipbookCredentials[hashId]!!.params}"
        }
        val asset = try {
            println("${flipbook.name}$src DOWNLOADING ASSET: BEFORE LOADING")
            // The request gets 25500 ms; withTimeout then throws TimeoutCancellationException,
            // which the catch below handles along with other errors.
            withTimeout(25500L) {
                downloadAssetResource(assetPath)
            }
        } catch (ex: Throwable) {
            println("${flipbook.name}$src DOWNLOADING ASSET: ERROR ${ex.message}")
            // The count is per hash id, so denials on different assets of the same flipbook add up
            // until some asset succeeds. After 15 retried denials in a row, the next denial is
            // rethrown.
            val oldAccessDeniedCount = accessDeniedCounts[hashId] ?: 0
            // Access denied: refresh credentials and retry (up to 15 times); timeout: retry
            if (ex.message?.contains("Access denied", true) == true
                && oldAccessDeniedCount < 15
            ) {
                accessDeniedCounts[hashId] = oldAccessDeniedCount + 1
                println("${flipbook.name}$src DOWNLOADING ASSET: WILL UPDATE CREDENTIALS")
                updateAssetCredentials(hashId)
                println("${flipbook.name}$src DOWNLOADING ASSET: WILL DOWNLOAD ASSET AGAIN")
                downloadAsset(dst, src, isCustomFilesPath, flipbook, flipbookVersionUuid)
            } else if (ex is TimeoutCancellationException) {
                println("${flipbook.name} DOWNLOADING ASSET: RESTART AFTER TIMEOUT")
                // A timeout retries the same asset without touching the denied count.
                downloadAsset(dst, src, isCustomFilesPath, flipbook, flipbookVersionUuid)
            } else {
                // Any other error, or a denial past the limit, goes back to the caller.
                throw ex
            }
            // A retry that returns has already saved the asset, so nothing more is done here.
            return
        }
        println("${flipbook.name}$src DOWNLOADING ASSET: AFTER LOADING")
        // Success resets the denied count for the hash id.
        accessDeniedCounts.put(hashId, 0)
        println("${flipbook.name}$src DOWNLOADING ASSET: WILL SAVE ASSET TO DISK")
        // Writing runs on Dispatchers.Default; the Long returned by saveAssetToDisk is not used
        // here.
        withContext(Dispatchers.Default) {
            saveAssetToDisk(flipbook, flipbookVersionUuid, dst, asset)
        }
        println("${flipbook.name}$src DOWNLOADING ASSET: SAVED ASSET TO DISK")
    }

    /**
     * Turns a page id such as "12-13" or "iv" into page numbers and returns the assets on those
     * pages that are not downloaded yet. Numeric parts are shifted by numerationOffset and Roman
     * parts are not; for example, "3-4" with an offset of 2 selects pages 5 and 6.
     */
    internal fun filterAssetsByPageId(
        pageId: String,
        numerationOffset: Int,
        assets: List<FlipbookPageAssetEntity>
    ): List<FlipbookPageAssetEntity> {
        return pageId
            .split('-')
            .map { it.trim() }
            .map {
                if (it.any { char -> char.isDigit() }) {
                    // A part with any digit is parsed whole, so a mix such as "3a" makes toInt
                    // throw NumberFormatException.
                    it.toInt() + numerationOffset
                } else if (it.isNotEmpty()) {
                    // A part without digits is read as a Roman numeral; a letter outside IVXLCDM
                    // makes romanToInt throw.
                    it.uppercase().romanToInt()
                } else {
                    // An empty part becomes 0, which matches no page, since page numbers start at
                    // 1.
                    0
                }
            }
            .let { allPagesIds ->
                assets
                    .filter {
                        allPagesIds.contains(it.pageNumber) && !it.isDownloaded
                    }
            }
    }

    /**
     * Cancels the scope but leaves it in the map, unlike cancelDownloading.
     */
    internal fun stopDownloading(flipbookId: String) {
        flipbookDownloadingScopes[flipbookId]?.cancel()
    }

    suspend fun downloadPages(
        flipbookId: String,
        flipbookVersionUuid: String,
        isUpdating: Boolean = false,
        progress: MutableStateFlow<Double>
    ) {
        // Fails with IllegalStateException when the entity is missing, before any collector is
        // started.
        val flipbook = flipbooksEntityRepository.getById(flipbookId) ?: throw IllegalStateException(
            "Flipbook $flipbookId not found"
        )
        downloadPages(flipbook, isUpdating, flipbookVersionUuid, progress)
    }

    private suspend fun downloadPages(
        flipbook: FlipbookEntity,
        isUpdating: Boolean,
        flipbookVersionUuid: String,
        progress: MutableStateFlow<Double>
    ) {
        // runCatching also traps cancellation here. On failure an error state is published and the
        // flipbook's scope is cancelled, so the collector launched at the end is cancelled at
        // once.
        runCatching {
            // Credentials are fetched only once per flipbook hash
            if (flipbookCredentials[flipbook.hashId!!] == null) {
                updateAssetCredentials(flipbook.hashId)
            }
        }.onFailure {
            Napier.e(message = "Error caught in update asset credentials", throwable = it)
            println("errrrrrrr 2")
            changeState(
                flipbookId = flipbook.id,
                state = DownloadingFlipbookState.Error(
                    type = ErrorType.DownloadingPageAssets(
                        it.isNetworkConnectionError(),
                        message = it.message ?: ""
                    ),
                    progress = progress,
                    isUpdating = isUpdating,
                )
            )
            stopDownloading(flipbook.id)
        }
        // The page id and asset list are paired only after both flows have emitted once. A slow
        // collector sees just the newest pair, repeated pairs are dropped, and pairs with an empty
        // asset list never reach the final step, which picks the next page's assets and downloads
        // them.
        val downloadPageFlow = flipbookCurrentPageEntityRepository.getPageIdFlow(flipbook.id)
            .distinctUntilChanged()
            .onEach { pageId ->
                Napier.d("current page id changed to $pageId", tag = flipbook.id)
            }
            .combine(
                flipbookAssetEntityRepository.getAssetsFlow(
                    flipbookId = flipbook.id,
                    versionUuid = flipbookVersionUuid
                ).onEach { assetCountAndPageIndexRelation ->
                    Napier.d(
                        "asset added to flow, total page count is " + assetCountAndPageIndexRelation.size,
                        tag = flipbook.id
                    )
                }, { currentPage, assetCountAndPageIndexRelation ->
                    log(flipbook.hashId!!, "Current page id: $currentPage, updating: $isUpdating")
                    Pair(currentPage, assetCountAndPageIndexRelation)
                }
            )
            .onEach { (pageId, assetCountAndPageIndexRelation) ->
                Napier.d(
                    "page id $pageId, asset count " + assetCountAndPageIndexRelation.size,
                    tag = flipbook.id
                )
            }
            .buffer(0, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            .onEach {
                Napier.d("buffered state $it", tag = flipbook.id)
            }
            .distinctUntilChanged()
            .onEach {
                Napier.d("distinct state $it", tag = flipbook.id)
            }
            .filter { (_, assetCountAndPageIndexRelation) ->
                assetCountAndPageIndexRelation.isNotEmpty()
            }
            .onEach {
                log(
                    flipbook.hashId!!,
                    "Version $flipbookVersionUuid, progress ${progress.value}, updating: $isUpdating"
                )
            }
            .map { (pageId, assets) -> DownloadPagesCombine(flipbook, this, isUpdating).invoke(pageId, assets) }
            .filter { it.isNotEmpty() }
            .onEach { downloadPagesAssets(flipbook, it, flipbookVersionUuid, progress, isUpdating) }
        // launchIn returns at once; the collector lives until its flows end or the flipbook's
        // scope is cancelled, and the !! needs a scope registered for the id.
        downloadPageFlow.launchIn(flipbookDownloadingScopes[flipbook.id]!!)
    }

    private fun String.romanToInt(): Int {
        // The lookup map is rebuilt on every call.
        val romanValues: MutableMap<Char, Int> = HashMap()
        romanValues['I'] = 1
        romanValues['V'] = 5
        romanValues['X'] = 10
        romanValues['L'] = 50
        romanValues['C'] = 100
        romanValues['D'] = 500
        romanValues['M'] = 1000

        val length = this.length
        var result = romanValues[this[length - 1]]!!

        // A smaller numeral before a larger one is subtracted
        for (i in length - 2 downTo 0) {
            val val1 = romanValues[this[i]]!!
            val val2 = romanValues[this[i + 1]]!!

            if (val1 >= val2) {
                result += romanValues[this[i]]!!
            } else {
                result -= romanValues[this[i]]!!
            }
        }

        return result
    }

    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class
    )
    suspend fun fetchFlipbook(flipbookId: String): FlipbookEntity = fetchFlipbookUC.invoke(flipbookId)
    suspend fun checkFlipbookUpdates(flipbookId: String): Boolean =
        checkFlipbookUpdatesUC.invoke(flipbookId)

    /**
     * Debug mode with a debug URL counts as needing fresh static files: it turns off the early
     * return in downloadFlipbook and forces a metadata fetch and a stage reset in
     * startFlipbookDownloading.
     */
    private fun needUpdateStatic(): Boolean =
        keyValueStorage.getDebugUrlIfDebugMode() != null

    /**
     * The body is empty, so each log call in this class only builds its message string.
     */
    fun log(flipbookName: String, message: String) {
        // Logging is currently disabled.
    }

    companion object {
        /**
         * Same base as the URL built in getIndexHtmlUrl.
         */
        private const val LOCALHOST_ADDRESS = "http://localhost:8080/"
        /**
         * Folder and file names matching the literals used in the paths above, such as downloads,
         * assets, static, index.html and progress.json.
         */
        private const val RESOURCES_FOLDER_NAME = "downloads"
        private const val ASSETS_FOLDER_NAME = "assets"
        private const val STATIC_FOLDER_NAME = "static"
        private const val PRELOAD_CONFIG_JSON_NAME = "preloaderConfig.json"
        private const val INDEX_HTML_NAME = "index.html"
        private const val PROGRESS_JSON_NAME = "progress.json"
        private const val PAGER_JSON_NAME = "pager.json"
        private const val SKIN_CONFIG_JSON_NAME = "skinConfig.json"
        private const val WORKSPACE_JSON_NAME = "workspace.json"
        /**
         * Guards the per-file log line in deleteRecursive.
         */
        private const val LOGGING_ENABLED = false
    }

}
