package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.ErrorType
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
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
import org.koin.core.component.get

class FlipbookDomainRepository : KoinComponent {
  private val flipbookDownloadingScopes = mutableMapOf<String, CoroutineScope>()

  private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository = get()
  private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository = get()
  private val flipbooksEntityRepository: FlipbooksEntityRepository = get()

  private val flipbooksState: Flow<Map<String, DownloadingFlipbookState>> =
    MutableStateFlow<Map<String, DownloadingFlipbookState>>(mapOf())

  /**
   * Starts regenerating the configuration files of a flipbook in its own scope and then updates
   * its custom content. Returns the download state of that flipbook.
   */
  @Suppress("LongMethod", "InstanceOfCheckForException")
  private suspend fun updateConfigurationFilesAndCustomContent(
    flipbookId: String,
  ): Flow<DownloadingFlipbookState> {
    // Each call installs a fresh scope for this flipbook, replacing any scope already stored under
    // the same id. The empty handler swallows uncaught exceptions so they do not propagate out of
    // the scope.
    flipbookDownloadingScopes[flipbookId] =
      CoroutineScope(Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

    // launch returns at once, so the flow below is returned while the work is still running.
    flipbookDownloadingScopes[flipbookId]!!.launch {
      // Progress starts at 0.0, and this one flow is shared by both the InProgress and Error
      // states.
      val stateFlow = MutableStateFlow(0.0)

      // The flipbook is fetched only when no local entity exists.
      val flipbookEntity = flipbooksEntityRepository.getById(flipbookId)
        ?: try {
          fetchFlipbookUC.invoke(flipbookId = flipbookId)
        } catch (throwable: Throwable) {
          // Cancellation removes the state without publishing an Error.
          if (throwable is CancellationException) {
            removeFlipbookState(flipbookId)
            return@launch
          } else {
            changeState(
              flipbookId = flipbookId,
              state =
              DownloadingFlipbookState.Error(
                errorType = ErrorType.GenerationConfigurationFiles(
                  isNetworkInexistence = isNetworkConnectionError(throwable),
                  message = throwable.message ?: ""
                ),
                progressStateFlow = stateFlow,
              )
            )
            removeFlipbookState(flipbookId)
            return@launch
          }
        }

      changeState(
        flipbookId = flipbookId,
        state = DownloadingFlipbookState.InProgress(
          progressStateFlow = stateFlow,
          flipbookName = flipbookEntity.name ?: ""
        )
      )

      try {
        // Generate config files
        val fpVersionUuid = actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId)
        generateConfigurationFiles(flipbookId, fpVersionUuid)
        flipbookUpdateEntityRepository.upsert(
          flipbookId = flipbookId,
          updateFlipbookType = UpdateFlipbookType.CUSTOM_CONTENT
        )

        // If we reach this point, the flipbook must have been downloaded. Update the downloaded
        // timestamp to the same as the modificationTime.
        val flipbook = flipbooksEntityRepository.getById(flipbookId)
        // Uses the server modificationTime when present and parseable, otherwise the current time.
        val downloadedTimestamp =
          flipbook?.modificationTime?.let { tryParseServerDate(it) } ?: DateTime.now()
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
              errorType = ErrorType.GenerationConfigurationFiles(
                isNetworkInexistence = isNetworkConnectionError(throwable),
                message = throwable.message ?: ""
              ),
              progressStateFlow = stateFlow,
            )
          )
          removeFlipbookState(flipbookId)
        }
      }

      // Reached after success and after a non-cancellation failure in the block above;
      // cancellation returns earlier.
      updateCustomContent(flipbookId)
    }

    // getValue throws NoSuchElementException when an emitted map has no entry for flipbookId.
    return flipbooksState.map { it.getValue(flipbookId) }
  }

}
