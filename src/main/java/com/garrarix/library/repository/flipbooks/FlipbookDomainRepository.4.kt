package com.garrarix.library.repository.flipbooks

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.soywiz.klock.DateTime
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.baseName
import dev.icerock.moko.network.isNetworkConnectionError
import io.github.aakira.napier.Napier
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class FlipbookDomainRepository : KoinComponent {
    private lateinit var actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository
    private lateinit var flipbooksEntityRepository: FlipbooksEntityRepository
    private lateinit var flipbookAssetEntityRepository: FlipbookAssetEntityRepository
    private lateinit var keyValueStorage: KeyValueStorage

    private lateinit var vfs: VfsFile

    private val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()

    private lateinit var flipbooksState: Flow<Map<String, DownloadingFlipbookState>>

    // Runs the download stages of the flipbook in its own scope and returns the flow of its downloading state
    private suspend fun startFlipbookDownloading(flipbookId: String): Flow<DownloadingFlipbookState> {
        //set scope
        val handlerScope = CoroutineScope(Dispatchers.Default)
        // Any exception not caught in the steps below reaches this handler, which deletes the
        // flipbook. The deletion is launched on a separate scope because the scope that failed is
        // already cancelled.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            handlerScope.launch { deleteFlipbook(flipbookId) }
        }
        // There is one download scope per flipbook id. A second start for the same id overwrites
        // this entry.
        flipbookDownloadingScopes[flipbookId] = CoroutineScope(Dispatchers.Default + exceptionHandler)

        val scope = flipbookDownloadingScopes[flipbookId]!!
        scope.launch {
            val downloadingFlow = MutableStateFlow(0.0)
            // Step -1: Getting current configuration
            val currentFlipbookEntity = flipbooksEntityRepository.getById(flipbookId)
            // Step 0: if we need to update static we just reset entity and json from server
            var downloadingStage = flipbooksEntityRepository.getStage(flipbookId)
            // The metadata fetch is skipped only when all three hold: static does not need an
            // update, the entity is stored, and the stored stage is DOWNLOAD_PAGE_ASSETS. In that
            // case the book is reported Downloaded and nothing else runs.
            val readyToDownloadPages = downloadingStage == DownloadingFlipbookStage.DOWNLOAD_PAGE_ASSETS
            val flipbookEntity = if (needUpdateStatic() || currentFlipbookEntity == null || !readyToDownloadPages) {
                try {
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.InProgress(
                            downloadingFlow,
                            name = currentFlipbookEntity?.name.orEmpty()
                        )
                    )
                    fetchFlipbookUC(flipbookId).let {
                        // In debug mode the renderer path becomes "debug", and that path is what
                        // loadStaticUC receives in step 4.
                        if (keyValueStorage.getDebugUrlIfDebugMode() != null) {
                            it.copy(rendererPath = "debug")
                        } else it
                    }.also {
                        println("${it.name.orEmpty()} AFTER GETTING FLIPBOOK $downloadingStage")
                    }
                } catch (t: Throwable) {
                    // Cancellation is not reported as an error. Removing the state makes the flow
                    // returned below fall back to NotDownloaded.
                    if (t is CancellationException) {
                        removeFlipbookState(flipbookId)
                        return@launch
                    }
                    changeState(
                        flipbookId,
                        DownloadingFlipbookState.Error(
                            type = com.garrarix.library.repository.flipbooks.models.ErrorType.DownloadMetadata(
                                isNetworkError = t.isNetworkConnectionError(),
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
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
                // The stage is reset to NONE. The stored time is the server modification time, or
                // now if that time is missing or cannot be parsed.
                flipbooksEntityRepository.upsertDownloaded(
                    id = flipbookId,
                    memoryConfiguration =  flipbookEntity.modificationTime?.tryParseServerDate() ?: DateTime.now(),
                    stage = DownloadingFlipbookStage.NONE,
                    version = flipbookEntity.rendererVersion ?: ""
                )
                // we need to let system notify ui about current state to update it before we go with downloading
                delay(100)
                // The local stage also drops to NONE, so every step below runs from the beginning.
                downloadingStage = DownloadingFlipbookStage.NONE
            }
            println("${flipbookEntity.name.orEmpty()} AFTER GETTING STAGE $downloadingStage")
            // Step 3. Get or generate flipbook version.
            var flipbookVersion: String? = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId)
            // A resumed download must keep the version folder its earlier stages wrote into. A
            // fresh UUID is only made when starting from NONE.
            if (flipbookVersion == null) {
                if (downloadingStage == DownloadingFlipbookStage.NONE) {
                    flipbookVersion = UUID.randomUUID().toString()
                } else {
                    Napier.e("NO ACTUAL VERSION!!! GET VERSION FROM DISK")
                    val dirToVersions = vfs["downloads"]["assets"][flipbookId]
                    // Without a stored version, the first folder name under downloads/assets/<id>
                    // is taken as the version.
                    flipbookVersion = dirToVersions.listSimple().firstOrNull()?.baseName
                    // If no version folder exists, the partial download cannot be resumed, so the
                    // flipbook is deleted.
                    if (flipbookVersion == null) {
                        deleteFlipbook(flipbookId)
                        return@launch
                    }
                }
                // The version is stored so later resumes reuse the same folder.
                actualFlipbookVersionEntityRepository.upsert(flipbookId, flipbookVersion)
            }
            println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD INITIAL STAGE ${downloadingStage.name}")
            // Stages are compared by value, and each step runs only when the stage read at start
            // is below it. Each step stores its stage on success, so a restart continues after the
            // last completed step.
            if (downloadingStage.value < DownloadingFlipbookStage.LOADING_STATIC.value) {
                println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE LOADING_STATIC")
                try {
                    // Step 4. In most cases we just need to load fresh renderer version into our vfs folder.
                    loadStaticUC(flipbookEntity.rendererVersion ?: "", flipbookEntity.rendererPath)
                    flipbooksEntityRepository.updateDownloaded(flipbookId, DownloadingFlipbookStage.LOADING_STATIC)
                } catch (t: Throwable) {
                    println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD FAILED ON LOADING_STATIC")
                    // Deletion is launched before the cancellation check, so a failed or cancelled
                    // static load always wipes the flipbook. It runs on handlerScope so it
                    // outlives this scope.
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
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            // Each of the six steps adds 0.03, whether it ran or was skipped. Starting from 0.0,
            // progress is about 0.18 when asset download begins.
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
                    // A failure here also deletes the flipbook, even on cancellation, so
                    // generation restarts from scratch next time.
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
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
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
                    // Same rule as the earlier steps: a failure or cancellation deletes the
                    // flipbook.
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
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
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
                    // This is the last step whose failure deletes the flipbook. From here on,
                    // progress is kept.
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
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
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
                    // Unlike the steps above, a failure here deletes nothing. The stored stage
                    // stays at GENERATE_PAGE_ASSETS and a later start resumes with this download.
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
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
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
                    // No deletion on failure here either. A later start repeats only the index
                    // html generation and the page download.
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
                                details = t.message.orEmpty()
                            ),
                            loadingProgress = downloadingFlow
                        )
                    )
                    return@launch
                }
            }
            downloadingFlow.value = downloadingFlow.value + 0.03
            // The DownloadAssets state shares the same progress flow, so the UI keeps the 0.18
            // reached so far.
            changeState(flipbookId, DownloadingFlipbookState.DownloadAssets(downloadingFlow))
            println("${flipbookEntity.name.orEmpty()} FLIPBOOK DOWNLOAD STAGE DOWNLOAD ASSETS")
            try {
                // The collector runs in its own scope, not as a child of the download scope, so
                // downloadPages does not wait for it.
                val secondaryScope = CoroutineScope(Dispatchers.Default)
                // This is the progress snapshot taken before assets start. The remaining share,
                // 1.0 minus this value, is spread over the assets.
                val doubleValue = downloadingFlow.value
                // Progress of the remaining part follows the share of downloaded assets
                flipbookAssetEntityRepository.getAssetsFlow(flipbookId, flipbookVersion)
                    .onEach { assetList ->
                        if (assetList.isNotEmpty()) {
                            // An empty asset list is skipped, which avoids dividing by zero.
                            val downloadedCount = assetList.count { it.downloaded }
                            // For example, with a snapshot of 0.18 and 40 of 100 assets
                            // downloaded: 0.18 + 0.82 * 40 / 100 = 0.508. Progress reaches 1.0
                            // only when every asset is downloaded.
                            downloadingFlow.value =
                                doubleValue + (1.0 - doubleValue) * downloadedCount / assetList.size
                            // Collection stops once every asset is downloaded, and that cancels
                            // this collector only.
                            if (downloadedCount == assetList.size) secondaryScope.cancel()
                        }
                    }.launchIn(secondaryScope)
                downloadPages(flipbookId, flipbookVersion, flow = downloadingFlow)
            } catch (t: Throwable) {
                // A cancelled page download only removes the state. Stored assets and the stage
                // are kept.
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
                            details = t.message.orEmpty()
                        ),
                        loadingProgress = downloadingFlow
                    )
                )
                return@launch
            }
        }
        // This returns at once, while the launched work continues. An id missing from the state
        // map reads as NotDownloaded.
        return flipbooksState.map { flipbooksMap -> flipbooksMap[flipbookId] ?: DownloadingFlipbookState.NotDownloaded }
    }
}
