package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookMainAssetEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.repository.flipbooks.useCases.booleanOrNull
import com.garrarix.library.repository.flipbooks.useCases.evaluateAsJsonArray
import com.garrarix.library.repository.flipbooks.useCases.stringOrNull
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.localVfs
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.koin.core.component.KoinComponent

/**
 * Per-instance asset credential cache; a new instance fetches credentials again on first use.
 */
class FlipbookDomainRepository : KoinComponent {

    private val flipbookAssetEntityRepository = FlipbookAssetEntityRepository()
    private val flipbookMainAssetEntityRepository = FlipbookMainAssetEntityRepository()
    private val flipbooksEntityRepository = FlipbooksEntityRepository()
    private val vfs: VfsFile = localVfs("library")

    // Asset credentials keyed by flipbook hash id
    private val flipbookCredentials: MutableMap<String, FlipbookAssetsCredentials> = mutableMapOf()

    /**
     * Fails with IllegalStateException when the flipbook id is unknown.
     */
    suspend fun downloadMainAssets(flipbookId: String, flipbookVersionUuid: String) {

        /** STEP .: get flipbook instance */
        val flipbook =
            flipbooksEntityRepository.getById(flipbookId) ?: error("Flipbook $flipbookId not found")

        val scope = CoroutineScope(Dispatchers.Default)

        /** STEP .: get mainAssets from the db */
        val mainAssets = flipbookMainAssetEntityRepository.getAssets(
            flipbookId,
            flipbookVersionUuid
        )

        mainAssets.forEach {
            println("${flipbook.name ?: ""} NOT FILTERED MAIN ASSET ${it.src}, downloaded: ${it.isDownloaded}")
        }
        // Only assets not yet marked downloaded are fetched, so a rerun skips finished ones.
        val notDownloadedAssets = mainAssets.filter { !it.isDownloaded }
        notDownloadedAssets.forEach {
            println("${flipbook.name ?: ""} MAIN ASSET TO DOWNLOAD ${it.src}")
        }

        /** STEP .:asynchronously download and write notDownloadedAssets */
        notDownloadedAssets.map { asset ->
            scope.async {
                downloadMainAssetTask(asset, flipbook, flipbookVersionUuid, flipbookId)
            }
        }.awaitAll()
    }

    @Throws(InvalidPersistentTokenException::class)
    suspend fun generatePageAssetList(
        flipbookId: String,
        flipbookVersionUuid: String,
    ) {
        val flipbook =
            flipbooksEntityRepository.getById(flipbookId) ?: error("Flipbook $flipbookId not found")

        val flipbookVersionAssetFile =
            vfs["downloads"]["assets"][flipbook.id][flipbookVersionUuid]

        // Credentials are fetched only when none are cached for this hashId; a null hashId throws
        // here.
        flipbookCredentials[flipbook.hashId!!]?.let {

        } ?: run {
            updateAssetCredentials(flipbook.hashId)
        }

        // Parents are created before children, ending at the version directory.
        vfs["downloads"]["assets"].mkdir()
        vfs["downloads"]["assets"][flipbook.id].mkdir()
        flipbookVersionAssetFile.mkdir()

        val pageAssets = getGetJsEngineUC()(flipbookId).evaluateAsJsonArray("downloader._fileList.pages")

        val flipbookPageAssetEntities = buildList {
            // Each inner array is one page; pageIndex is 1-based, so assets of the third array get
            // pageIndex 3. Missing src or dst becomes "" and missing isCustomFilesPath becomes
            // false.
            pageAssets.mapIndexed { index, el ->
                addAll(el.jsonArray.map { assetEl ->
                    FlipbookPageAssetEntity(
                        flipbookId = flipbookId,
                        flipbookVersionId = flipbookVersionUuid,
                        isDownloaded = false,
                        isCustomFilesPath = assetEl.jsonObject["isCustomFilesPath"]?.booleanOrNull ?: false,
                        src = assetEl.jsonObject["src"]?.stringOrNull ?: "",
                        dst = assetEl.jsonObject["dst"]?.stringOrNull ?: "",
                        pageIndex = index + 1,
                    )
                })
            }
        }

        flipbookAssetEntityRepository.upsert(flipbookPageAssetEntities)

        // One false per page, so three pages give [false,false,false].
        flipbookVersionAssetFile["progress.json"].writeBytes(
            pageAssets.map { JsonPrimitive(false) }.toString().toByteArray(UTF8),
        )
    }

}
