/*
 * Builds the local configuration for one flipbook version by resolving the version UUID, making
 * sure asset credentials exist, and creating the downloads/assets/<id>/<uuid> folder. A JS engine
 * for the flipbook supplies workspace, pager, skin and preloader data, which are written as four
 * JSON files into that folder. Three feature flags from the workspace are upserted first. The
 * credentials map and the file system come from the shared FlipbookDomainState.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookFunctionalityAvailabilityEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainState
import com.garrarix.library.sqldelight.discovery.entity.FlipbookFunctionalityAvailabilityEntity
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray

class GenerateConfigurationFilesUC(
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository,
    private val flipbookFunctionalityAvailabilityEntityRepository: FlipbookFunctionalityAvailabilityEntityRepository,
    private val updateAssetCredentialsUC: UpdateAssetCredentialsUC,
    private val getJsEngineUC: GetJsEngineUC,
    flipbookDomainState: FlipbookDomainState
) {
    /**
     * Keyed by the flipbook's hashId; a missing entry triggers a credentials update before any
     * folder or file work.
     */
    private val flipbookCredentials = flipbookDomainState.flipbookCredentials
    private val vfs = flipbookDomainState.vfs

    @Throws(InvalidPersistentTokenException::class)
    suspend operator fun invoke(
        flipbookId: String, flipbookVersionUuid: String? = null
    ) {
        // With no version given, the repository's new UUID is used; if that is null, the !! throws
        // a NullPointerException.
        val flipbookUuid =
            flipbookVersionUuid ?: actualFlipbookVersionEntityRepository.getNewUuid(flipbookId)!!
        val flipbook = flipbooksEntityRepository.getById(flipbookId)
            ?: error("Flipbook $flipbookId not found")
        val localFile = vfs["downloads"]["assets"][flipbook.id][flipbookUuid]

        // A flipbook without a hashId throws here through !!.
        if (flipbookCredentials[flipbook.hashId!!] == null) {
            updateAssetCredentialsUC(flipbook.hashId)
        }

        // Create the directory chain level by level down to the version folder
        vfs["downloads"].mkdir()
        vfs["downloads"]["assets"].mkdir()
        vfs["downloads"]["assets"][flipbook.id].mkdir()
        localFile.mkdir()

        val jsContext = getJsEngineUC(flipbookId)
        val workspaceObject = jsContext.evaluateAsJsonObject("downloader._workspaceJSON")

        // A flag is true only when its path exists, is an object and holds a boolean; for example
        // {"search":{"enabled":true}} with no "toc" key gives search true and toc false.
        val searchEnabled =
            workspaceObject["search"]
                ?.jsonObjectOrNull()
                ?.get("enabled")
                ?.booleanOrNull()
                ?: false
        // Unlike the other two flags, thumbnails is a boolean directly under components, not an
        // enabled field.
        val miniatureEnabled =
            workspaceObject["components"]
                ?.jsonObjectOrNull()
                ?.get("thumbnails")
                ?.booleanOrNull()
                ?: false
        val tocEnabled =
            workspaceObject["toc"]
                ?.jsonObjectOrNull()
                ?.get("enabled")
                ?.booleanOrNull()
                ?: false

        flipbookFunctionalityAvailabilityEntityRepository.upsert(
            FlipbookFunctionalityAvailabilityEntity(
                flipbookId = flipbookId,
                searchEnabled = searchEnabled,
                tocEnabled = tocEnabled,
                thumbnailsEnabled = miniatureEnabled
            )
        )

        // workspace.json is re-serialized from the parsed object, while the other three files take
        // the engine's bytes as returned.
        localFile["workspace.json"].writeBytes(workspaceObject.toString().toByteArray(UTF8))
        localFile["pager.json"].writeBytes(jsContext.evaluateAsByteArray("downloader._pagerJSON"))
        localFile["skinConfig.json"].writeBytes(jsContext.evaluateAsByteArray("downloader._skinConfig"))
        localFile["preloaderConfig.json"].writeBytes(jsContext.evaluateAsByteArray("downloader._preloaderConfig"))
    }
}
