package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookStage
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.ErrorType
import dev.icerock.moko.network.isNetworkConnectionError
import io.github.aakira.napier.Napier
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Runs flipbook updates, each in its own coroutine scope, and exposes their download state per
 * flipbook id.
 */
class FlipbookDomainRepository : KoinComponent {

    private val flipbooksEntityRepository: FlipbooksEntityRepository
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository
    /**
     * Holds one scope per flipbook id. Each call to fullyUpdateFlipbook replaces the entry for its
     * id.
     */
    private val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()

    /**
     * Download state of every flipbook, keyed by flipbook id.
     */
    private val flipbooksState: Flow<Map<String, DownloadingFlipbookState>>

    /**
     * Starts a full update of one flipbook in its own scope, walks it through the download stages
     * and reports any failure. Returns the state flow of that flipbook.
     */
    private suspend fun fullyUpdateFlipbook(
        flipbookId: String
    ): Flow<DownloadingFlipbookState?> {
        // Only failures that escape every runCatching block reach this handler. Those are thrown
        // by getById, the first updateUpdating and the version uuid lookup, and they are logged
        // without any state change.
        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            println("Coroutine exception '${exception.message}'")
            Napier.e("Fully update exception handler catch error", exception)
        }
        val coroutineScope = CoroutineScope(
            Dispatchers.Default + exceptionHandler
        )
        // Overwrites any scope already stored for this id. The earlier scope is not cancelled
        // here.
        flipbookDownloadingScopes[flipbookId] = coroutineScope

        // launch returns immediately. The state flow is handed back while the stages still run in
        // the background.
        flipbookDownloadingScopes[flipbookId]!!.launch {
            val progress = MutableStateFlow(0.0)

            changeState(flipbookId, DownloadingFlipbookState.Downloaded(progress, false))
            // A locally stored flipbook is used as is. The fetch happens only when none is stored,
            // and if it fails no stage runs.
            val flipbook = flipbooksEntityRepository.getById(flipbookId) ?: runCatching {
                fetchFlipbookUC.invoke(flipbookId)
            }.getOrElse {
                // runCatching also catches coroutine cancellation, which is this
                // CancellationException on the JVM. A cancelled update therefore clears its state
                // instead of being reported as an error. The same check is repeated after every
                // stage.
                if (it is CancellationException) {
                    removeFlipbookState(flipbookId)
                    return@launch
                }
                changeState(
                    flipbookId,
                    DownloadingFlipbookState.Error(
                        errorType = ErrorType.DownloadingStatic(
                            isNetwork = isNetworkConnectionError(it),
                            message = it.message ?: "",
                        ),
                        progress = progress
                    )
                )
                return@launch
            }

            // Each stage below runs only when its stage value is greater than this value. Since
            // this is fixed at NONE, the outcome depends solely on the stage values.
            val downloaded = DownloadingFlipbookStage.NONE
            // The stored stage is reset to NONE before any stage runs. Each stage then records
            // itself only after it succeeds.
            flipbooksEntityRepository.updateUpdating(
                flipbookId = flipbookId,
                updating = DownloadingFlipbookStage.NONE
            )

            // Reuses a pending new version uuid if one is stored. Otherwise a fresh one is
            // generated and persisted before any stage writes files or assets under it.
            val newFlipbookVersionUuid =
                actualFlipbookVersionEntityRepository.getNewUuid(flipbookId) ?: UUID.randomUUID().toString().also {
                    actualFlipbookVersionEntityRepository.updateNewVersion(flipbookId, it)
                }

            changeState(
                flipbookId,
                DownloadingFlipbookState.InProgress(
                    progress,
                    updating = true,
                    name = flipbook.name ?: ""
                ),
            )
            // Load static
            if (downloaded.value < DownloadingFlipbookStage.LOADING_STATIC.value) {
                runCatching {
                    loadStaticUC.invoke(flipbook.rendererVersion ?: "", flipbook.rendererPath)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updating = DownloadingFlipbookStage.LOADING_STATIC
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
                            errorType = ErrorType.DownloadingStatic(
                                isNetwork = isNetworkConnectionError(it),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            showDownloadedFlipbook = true,
                        )
                    )
                    removeFlipbookState(flipbookId)
                    return@launch
                }
            }

            // Each of the six generation stages adds 0.03, so progress is about 0.18 when asset
            // download starts.
            progress.value += .03
            if (downloaded.value < DownloadingFlipbookStage.GENERATE_CONFIGURATION_FILES.value) {
                runCatching {
                    generateConfigurationFiles(flipbookId, newFlipbookVersionUuid)
                    flipbooksEntityRepository.updateUpdating(
                        flipbookId,
                        updating = DownloadingFlipbookStage.GENERATE_CONFIGURATION_FILES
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
                            errorType = ErrorType.GenerationConfigurationFiles(
                                isNetwork = isNetworkConnectionError(it),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            showDownloadedFlipbook = true,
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
                        updating = DownloadingFlipbookStage.GENERATE_MAIN_ASSETS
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
                            errorType = ErrorType.GenerationMainAssets(
                                isNetwork = isNetworkConnectionError(it),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            showDownloadedFlipbook = true,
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
                        updating = DownloadingFlipbookStage.GENERATE_PAGE_ASSETS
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
                            errorType = ErrorType.GenerationPageAssets(
                                isNetwork = isNetworkConnectionError(e),
                                message = e.message ?: "",
                            ),
                            progress = progress,
                            showDownloadedFlipbook = true,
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
                        updating = DownloadingFlipbookStage.DOWNLOAD_MAIN_ASSETS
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
                            errorType = ErrorType.DownloadingMainAssets(
                                isNetwork = isNetworkConnectionError(it),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            showDownloadedFlipbook = true,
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
                        updating = DownloadingFlipbookStage.GENERATE_INDEX_HTML
                    )
                    // The new uuid becomes the actual version only after index html generation
                    // succeeds. If an earlier stage fails, the previous actual version stays in
                    // place.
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
                            errorType = ErrorType.GenerationIndexHtml(
                                isNetwork = isNetworkConnectionError(it),
                                message = it.message ?: "",
                            ),
                            progress = progress,
                            showDownloadedFlipbook = true,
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
                // This scope is separate from the update scope, so cancelling the update does not
                // stop this collector. The collector cancels its own scope once every asset is
                // downloaded.
                val scope = CoroutineScope(Dispatchers.Default)
                val startValue = progress.value

                // Moves the progress on from its start value as assets get downloaded; stops once all are done
                flipbookAssetEntityRepository.getAssetsFlow(flipbookId, newFlipbookVersionUuid)
                    .onEach { assets ->
                        if (assets.isEmpty()) return@onEach
                        val downloadedCount = assets.count { it.isDownloaded }
                        // Worked example: if startValue is 0.18 and 50 of 100 assets are
                        // downloaded, progress is 0.18 + 0.82 * 50 / 100 = 0.59. It reaches 1.0
                        // only when every asset is downloaded.
                        progress.value = startValue + (1.0 - startValue) * downloadedCount / assets.size
                        // Cancelling the scope ends the asset collection. If downloads never
                        // complete, the collector keeps running.
                        if (downloadedCount == assets.size) scope.cancel()
                    }.launchIn(scope)

                // downloadPages receives the same progress flow, so it and the collector above can
                // both write to it.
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
                        errorType = ErrorType.DownloadingPageAssets(
                            isNetwork = isNetworkConnectionError(it),
                            message = it.message ?: "",
                        ),
                        progress = progress,
                        showDownloadedFlipbook = true,
                    )
                )
                removeFlipbookState(flipbookId)
                return@launch
            }
        }

        // Emits null for this id whenever the shared map has no entry for it, for example after
        // removeFlipbookState.
        return flipbooksState.map { it[flipbookId] }
    }
}
