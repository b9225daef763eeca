package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.ErrorType
import dev.icerock.moko.network.isNetworkConnectionError
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class FlipbookDomainRepository(
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository,
    private val flipbooksState: Flow<Map<String, DownloadingFlipbookState>>,
) : KoinComponent {

	/**
	 * Holds one coroutine scope per flipbook id. The shown code only adds entries, so later calls
	 * for the same id reuse its scope.
	 */
	private val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()

	/**
	 * Create coroutine scope for update of flipbook and start with download static
	 */
	suspend fun updateCustomContent(flipbookId: String): Flow<DownloadingFlipbookState?> {
        if (flipbookDownloadingScopes[flipbookId] == null) {
            flipbookDownloadingScopes[flipbookId] = CoroutineScope(Dispatchers.Default)
        }

        val flipbookDownloadingScope = flipbookDownloadingScopes[flipbookId]!!

        flipbookDownloadingScope.launch {
            // Without an actual version the job fails here, before any state is published for this
            // flipbook.
            val currentVersionUuid = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId) ?: throw RuntimeException("No actual flipbook version fot update custom content")

            val alreadyDownloadedAssets = MutableStateFlow(0.0)

            // The stored flipbook is used first. It is fetched only when no local entity exists.
            val flipbook = (flipbooksEntityRepository.getById(flipbookId) ?: try {
                getFetchFlipbookUC()(flipbookId)
            } catch (e: Throwable) {
                // Cancellation only clears the state and reports no error. On the JVM, coroutine
                // cancellation uses this same exception type.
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
                updatePageAssetList(flipbookId, currentVersionUuid)
                // The pending update record is deleted only after the asset list update succeeds,
                // so a failure leaves it in place.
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
                // This scope has its own job, so cancelling the flipbook's scope does not stop
                // this collection.
                val updateCoroutineScope = CoroutineScope(Dispatchers.Default)
                var oldSize: Long? = null
                var currentSize: Long? = null

                flipbookAssetEntityRepository.getAssetsFlow(flipbookId, currentVersionUuid)
                    .onEach { assets ->
                        oldSize = currentSize
                        currentSize = assets.size.toLong()
                        if (oldSize != currentSize) {
                            alreadyDownloadedAssets.value = currentSize?.toDouble() ?: 0.0
                        }
                    }
                    .launchIn(updateCoroutineScope)

                downloadPages(flipbookId, currentVersionUuid, flow = alreadyDownloadedAssets)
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

        // Returns at once while the job runs. It emits null whenever no state exists for this id.
        return flipbooksState.map { it[flipbookId] }
    }
}
