package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import dev.icerock.moko.javascript.JavaScriptEngine
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent

class FlipbookDomainRepository : KoinComponent {



    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var currentState: Map<String, DownloadingFlipbookState>
    private lateinit var flipbooksState: Flow<Map<String, DownloadingFlipbookState>>
    private lateinit var flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository
    private lateinit var flipbooksEntityRepository: FlipbooksEntityRepository
    private lateinit var flipbookJsEngines: MutableMap<String, JavaScriptEngine>



    // Returns the cached state flow when one exists and no static update is due; otherwise
    // picks the download or update path from the stored update type of the flipbook.
    suspend fun downloadFlipbook(flipbookId: String, checkForUpdates: Boolean): Flow<DownloadingFlipbookState> {
        val flipbookState: DownloadingFlipbookState? = currentState[flipbookId]
        if (!needUpdateStatic() && flipbookState != null) {
            log(flipbookId, "RETURN FLIPBOOK WITH STATE $flipbookState")
            // The non-null assertion throws if a later emitted map no longer holds this id.
            return flipbooksState.map { state -> state[flipbookId]!! }
        }
        // Only flipbooks already on disk are checked, and the check runs before the stored update
        // type is read below.
        if (checkForUpdates && flipbooksEntityRepository.isDownloaded(flipbookId)) {
            checkFlipbookUpdatesUC.invoke(flipbookId)
        }
        // Any engine kept for this id is dropped before every download or update path, so it is
        // never reused across that change.
        flipbookJsEngines.remove(flipbookId)
        return when (flipbookUpdateEntityRepository.getById(flipbookId)) {
            UpdateFlipbookType.CONFIGURATION_FILES -> updateConfigurationFiles(flipbookId)
            UpdateFlipbookType.CUSTOM_CONTENT_CONFIGURATION_FILES -> updateConfigurationFilesAndCustomContent(flipbookId)
            UpdateFlipbookType.CUSTOM_CONTENT -> updateCustomContent(flipbookId)
            UpdateFlipbookType.SOURCE -> fullyUpdateFlipbook(flipbookId)
            else -> startFlipbookDownloading(flipbookId)
        }
    }


}
