package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.FlipbookRepositoryClearRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.useCases.FetchFlipbookUC
import com.garrarix.library.utils.FlipbookNotFoundException
import com.soywiz.korio.file.VfsFile
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class FlipbookDomainRepository : KoinComponent {
    //DB
    private val flipbooksEntityRepository: FlipbooksEntityRepository = get()
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository = get()
    private val flipbookRepositoryClearRepository: FlipbookRepositoryClearRepository = get()

    /**
     * Resolved on first use, not when the repository is constructed.
     */
    private val fetchFlipbookUC by lazy {
        getKoin().get<FetchFlipbookUC>()
    }

    private val _flipbooksState = MutableSharedFlow<Map<String, DownloadingFlipbookState?>>(replay = 1)

    private val deletingFlipbook = MutableStateFlow<String?>(null)

    //FS
    private val vfs: VfsFile = get()


    /**
     * Marks the flipbook as started while it is fetched, then puts the previous state back.
     * Returns false only when the flipbook is not found.
     */
    suspend fun checkFlipbookAvailable(flipbookId: String): Boolean {
        // With replay = 1 this reads the latest map; before anything has been emitted it suspends
        // until the first emission.
        val prevState = _flipbooksState.firstOrNull()?.get(flipbookId)
        // A fresh instance with progress 0.0, so the later check can tell whether this exact state
        // is still the current one.
        val checkState = DownloadingFlipbookState.Started(MutableStateFlow(0.0))
        changeState(flipbookId, checkState)
        try {
            fetchFlipbookUC(flipbookId)
            changeOrRemoveState(flipbookId, prevState, checkState)
        }
        catch (e: FlipbookNotFoundException) {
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
        if (_flipbooksState.firstOrNull()?.get(flipbookId) != newState) {
            return
        }
        if (prevState == null) {
            removeFlipbookState(flipbookId)
            return
        }
        changeState(flipbookId, prevState)
    }

    @Suppress("NAME_SHADOWING")
    suspend fun deleteFlipbook(flipbookId: String, deletedOnRemote: Boolean = false) {
        cancelDownloading(flipbookId, !deletedOnRemote)
        flipbookUpdateEntityRepository.deleteFromCache(flipbookId)
        flipbookRepositoryClearRepository.deleteFlipbook(flipbookId)
        if (deletedOnRemote) {
            deletingFlipbook.value = flipbookId
        }
        // Failures removing files are only logged, so the entity and state removal below still
        // run.
        try {
            vfs["downloads"]["assets"][flipbookId].deleteRecursive()
        } catch (e: Throwable) {
            Napier.e("Error on delete flipbook", e)
        }
        // Only remote deletions drop the entity row and the state entry; a local delete keeps
        // both.
        if (deletedOnRemote) {
            flipbooksEntityRepository.delete(listOf(flipbookId))
            removeFlipbookState(flipbookId)
        }
    }

}
