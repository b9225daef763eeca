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
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.context.startKoin

class FlipbookDomainRepository(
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
     * Resolved lazily on first access, which is only valid after startKoin in init has registered
     * the module.
     */
    private val flipbookDomainState: FlipbookDomainState by inject()

    internal val vfs: VfsFile
    private val flipbookCredentials: MutableMap<String, FlipbookAssetsCredentials>
    internal val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()
    private val flipbookJsEngines: MutableMap<String, JavaScriptEngine>
    private val accessDeniedCounts: MutableMap<String, Int>
    private val currentState = mutableMapOf<String, DownloadingFlipbookState>()

    val deletingFlipbook = MutableStateFlow<String?>(null)
    /**
     * replay = 1 lets every new collector receive the latest snapshot at once. The large extra
     * buffer lets the tryEmit calls succeed without suspending.
     */
    private val _flipbooksState =
        MutableSharedFlow<Map<String, DownloadingFlipbookState>>(replay = 1, extraBufferCapacity = 10000)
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
        val module = flipbookDomainModule(
            screenInfoProvider = screenInfoProvider,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            flipbookEntityRepository = flipbooksEntityRepository,
            flipbookAssetEntityRepository = flipbookAssetEntityRepository,
            flipbookUpdateEntityRepository = flipbookUpdateEntityRepository,
            actualFlipbookVersionEntityRepository = actualFlipbookVersionEntityRepository,
            flipbookFunctionalityAvailabilityEntityRepository = flipbookFunctionalityAvailabilityEntityRepository,
            keyValueStorage = keyValueStorage,
            httpClient = httpClient,
            json = json
        )
        startKoin {
            modules(module)
        }
        vfs = flipbookDomainState.vfs
        flipbookCredentials = flipbookDomainState.flipbookCredentials
        flipbookJsEngines = flipbookDomainState.flipbookJsEngines
        accessDeniedCounts = flipbookDomainState.accessDeniedCounts
        // Exposes a read-only Flow, so callers cannot emit into the shared flow.
        flipbooksState = _flipbooksState.map { it }
        // Seeds the replay cache with an empty map, so collectors get a value even before any
        // flipbook changes state.
        _flipbooksState.tryEmit(currentState.toMap())
    }

    private suspend fun changeState(flipbookId: String, state: DownloadingFlipbookState) {
        currentState[flipbookId] = state
        // toMap emits a new map, so a snapshot already sent is not changed by later edits to
        // currentState. emit suspends only when the buffer is full.
        _flipbooksState.emit(currentState.toMap())
    }

    /**
     * Dismissing an error drops the flipbook from the state map entirely, rather than setting
     * another state.
     */
    fun flipbookErrorViewed(flipbookId: String) {
        removeFlipbookState(flipbookId)
    }

    fun removeFlipbookState(flipbookId: String) {
        currentState.remove(flipbookId)
        // Uses tryEmit because this function does not suspend. A new snapshot is emitted even when
        // the id was not present.
        _flipbooksState.tryEmit(currentState.toMap())
    }

    fun cancelDownloading(flipbookId: String, removeState: Boolean) {
        try {
            // The scope is cancelled before its entry is removed. An unknown id is a no-op for
            // both steps.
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
     * Deletes depth-first, so each directory is emptied before it is deleted itself.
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
        // Runs after every child has been removed, including nested directories.
        this.delete()
    }

    companion object {
        private const val LOCALHOST_ADDRESS = "http://localhost:8080/"
        private const val RESOURCES_FOLDER_NAME = "downloads"
        private const val ASSETS_FOLDER_NAME = "assets"
        private const val STATIC_FOLDER_NAME = "static"
        private const val PRELOAD_CONFIG_JSON_NAME = "preloaderConfig.json"
        private const val INDEX_HTML_NAME = "index.html"
        private const val PROGRESS_JSON_NAME = "progress.json"
        private const val PAGER_JSON_NAME = "pager.json"
        private const val SKIN_CONFIG_JSON_NAME = "skinConfig.json"
        private const val WORKSPACE_JSON_NAME = "workspace.json"
        private const val LOGGING_ENABLED = false
    }

}
