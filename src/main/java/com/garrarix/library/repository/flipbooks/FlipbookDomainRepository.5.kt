package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.ErrorType
import com.garrarix.library.repository.flipbooks.useCases.FetchFlipbookUC
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.soywiz.klock.DateTime
import dev.icerock.moko.network.isNetworkConnectionError
import io.github.aakira.napier.Napier
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class FlipbookDomainRepository(
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
) : KoinComponent {

    private val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()
    private val flipbooksState: Flow<Map<String, DownloadingFlipbookState>>

    // Regenerates the configuration files of a flipbook in its own scope and returns its download state.
    private suspend fun updateConfigurationFiles(
        flipbookId: String,
    ): Flow<DownloadingFlipbookState?> {
        // Empty handler keeps an uncaught failure from escaping the scope; failures reach callers
        // through the state map instead.
        val updateConfigurationFilesHandler = CoroutineExceptionHandler { _, _ -> }
        // One scope per flipbook id; a second call for the same id overwrites the stored entry.
        flipbookDownloadingScopes[flipbookId] = CoroutineScope(Dispatchers.Default + updateConfigurationFilesHandler)
        val coroutineScope = flipbookDownloadingScopes[flipbookId]!!
        coroutineScope.launch {
            val progressFlow = MutableStateFlow(0.0)
            var flipbookEntity = flipbooksEntityRepository.getById(flipbookId = flipbookId)

            // The flipbook is not stored locally, so it is fetched before generation can start.
            if (flipbookEntity == null) {
                try {
                    flipbookEntity = getFetchFlipbookUC().invoke(
                        flipbookId = flipbookId
                    )
                } catch (ce: CancellationException) {
                    removeFlipbookState(flipbookId = flipbookId)
                    return@launch
                } catch (e: Throwable) {
                    // The error state is published first, then the entry is removed.
                    changeState(
                        flipbookId = flipbookId, state = DownloadingFlipbookState.Error(
                            errorType = ErrorType.DownloadingStatic(
                                isConnectionError = e.isNetworkConnectionError(),
                                message = e.message ?: "",
                            ),
                            progressFlow = progressFlow,
                        )
                    )
                    removeFlipbookState(flipbookId = flipbookId)
                    return@launch
                }
            }

            // A missing name is shown as an empty string.
            changeState(
                flipbookId = flipbookId,
                state = DownloadingFlipbookState.InProgress(
                    progressFlow = progressFlow,
                    name = flipbookEntity.name ?: ""
                )
            )

            try {
                val flipbookVersionUuid =
                    actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId = flipbookId)

                generateConfigurationFiles(
                    flipbookId = flipbookId,
                    flipbookVersionUuid = flipbookVersionUuid
                )

                // Read again after generation; the downloaded time falls back to now when the
                // modification time is absent or does not parse.
                val modificationTime = flipbooksEntityRepository.getById(flipbookId)?.modificationTime
                // The pending update record is removed before the flipbook is marked downloaded.
                flipbookUpdateEntityRepository.delete(flipbookId)
                flipbooksEntityRepository.updateDownloaded(
                    flipbookId = flipbookId,
                    downloaded = modificationTime?.tryParseServerDate() ?: DateTime.now()
                )

                changeState(
                    flipbookId = flipbookId,
                    state = DownloadingFlipbookState.Downloaded(
                        progressFlow = progressFlow,
                    )
                )
            } catch (e: Throwable) {
                // Cancellation skips the error state but still removes the entry below.
                if (e !is CancellationException) {
                    Napier.e("Error caught in flipbookUpdatingService 2", e)
                    changeState(
                        flipbookId = flipbookId,
                        state = DownloadingFlipbookState.Error(
                            errorType = ErrorType.GenerationConfigurationFiles(
                                isConnectionError = e.isNetworkConnectionError(),
                                message = e.message ?: "",
                            ),
                            progressFlow = progressFlow,
                            true,
                        )
                    )
                }
                removeFlipbookState(flipbookId = flipbookId)
            }
        }
        // Emits null for this id whenever the map holds no entry for it, such as after removal.
        return flipbooksState.map { it[flipbookId] }
    }
}
