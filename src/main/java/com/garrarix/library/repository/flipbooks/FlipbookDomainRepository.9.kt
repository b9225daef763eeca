package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookCurrentPageEntityRepository
import com.garrarix.library.entity.FlipbookMainAssetEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.repository.flipbooks.useCases.booleanOrNull
import com.garrarix.library.repository.flipbooks.useCases.evaluateAsJsonArray
import com.garrarix.library.repository.flipbooks.useCases.stringOrNull
import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.baseName
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.jsonObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FlipbookDomainRepository : KoinComponent {

    private val vfs: VfsFile = UseVfs()

    private val flipbookCredentials = mutableMapOf<String, FlipbookAssetsCredentials>()

    private val flipbookMainAssetEntityRepository: FlipbookMainAssetEntityRepository = get()

    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository = get()

    private val flipbooksEntityRepository: FlipbooksEntityRepository = get()

    private val flipbookCurrentPageEntityRepository: FlipbookCurrentPageEntityRepository = get()

    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository = get()

    /**
     * Database rows are removed before the files. Any error is logged and swallowed, so a failed
     * folder delete can leave rows gone while files remain.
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

            // No stored version and no folder on disk means the flipbook is deleted. The URL is
            // then built with an empty version segment.
            if (flipbookUuid == null) {
                // No version on disk, so the flipbook is removed
                deleteFlipbook(flipbookId)
                flipbookUuid = ""
            } else {
                // Saving the version found on disk lets later calls skip the folder scan.
                actualFlipbookVersionEntityRepository.upsert(flipbookId, flipbookUuid)
            }
        }

        // Append the last opened page to the url, if there is one
        val pageToOpenIn: String? = flipbookCurrentPageEntityRepository.getPageId(flipbookId).let {
            val pageId = it ?: return@let null

            // Only the part before the first '-' is used as the page anchor, so a stored page id
            // of "12-13" opens at "#12". A blank first part adds no anchor.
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
        // An unknown flipbook id throws IllegalStateException before anything touches disk.
        val flipbookEntity = flipbooksEntityRepository.getById(flipbookId) ?: error("Flipbook $flipbookId not found")

        val flipbookVFS = vfs["downloads"]["assets"][flipbookEntity.id]
        val flipbookVersionVFS = flipbookVFS[flipbookVersionUuid]

        // Load the asset credentials if they are missing
        val hashId = flipbookEntity.hashId!!

        // Credentials are fetched only when none are cached for this hash id. The hashId!! above
        // throws if the entity has no hash id.
        if (flipbookCredentials[hashId] == null) {
            this@FlipbookDomainRepository.updateAssetCredentials(hashId)
        }

        // The shared assets folder is created first so the version folder has a parent.
        vfs["downloads"]["assets"].mkdir()
        flipbookVersionVFS.mkdir()

        // Reads the main asset list from the js engine
        val jsUrlEngine = getJsEngineUC.invoke(flipbookId)

        val mainAssets = jsUrlEngine
            .evaluateAsJsonArray(
                "downloader._fileList.main"
            ).map {
                // A missing "dst" or "src" is stored as "", and a missing "isCustomFilesPath" as
                // false. The last flag is always false for rows built here.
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
            // Logging runs only after the whole list has been upserted.
            log(flipbookEntity.name!!, "UPSERTED ASSET ${it.src}")
        }

    }

}
