package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.repository.flipbooks.useCases.booleanOrNull
import com.garrarix.library.repository.flipbooks.useCases.evaluateAsJsonArray
import com.garrarix.library.repository.flipbooks.useCases.stringOrNull
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class FlipbookDomainRepository : KoinComponent {

    private val flipbooksEntityRepository: FlipbooksEntityRepository = get()
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository = get()

    private val json: Json = get()

    private val vfs: VfsFile = get()

    private val flipbookCredentials = mutableMapOf<String, FlipbookAssetsCredentials>()

    @Throws(InvalidPersistentTokenException::class)
    suspend fun updatePageAssetList(
        flipbookId: String,
        flipbookVersionUuid: String
    ) {
        val currentFlipbook = flipbooksEntityRepository.getById(flipbookId)
        // Throws IllegalStateException when no flipbook has this id.
        checkNotNull(currentFlipbook) {
            "Flipbook $flipbookId not found"
        }
        val assetsFolder = vfs.get("downloads").get("assets")
        val currentFlipbookFolder = assetsFolder.get(currentFlipbook.id)
        val versionFolder = currentFlipbookFolder.get(flipbookVersionUuid)
        // Credentials are cached per hashId and fetched only on first use. A null hashId throws
        // here.
        if (flipbookCredentials[currentFlipbook.hashId!!] == null) {
            updateAssetCredentials(currentFlipbook.hashId)
        }

        val jsEngine = getJsEngineUC.invoke(flipbookId)

        val pageAssets = jsEngine.evaluateAsJsonArray(
            "downloader._fileList.pages",
        )

        val currentPageAssets = flipbookAssetEntityRepository.getAssets(id = flipbookId, uuid = flipbookVersionUuid)
        val customAssets = currentPageAssets.filter {
            it.isCustom
        }

        val newAssetList = pageAssets
            .mapIndexed { i, assets ->
                val pageNumber = i + 1

                val entities = assets
                    .jsonArray
                    .map {
                        FlipbookPageAssetEntity(
                            flipbookId = flipbookId,
                            flipbookVersionId = flipbookVersionUuid,
                            src = it.jsonObject["dst"]?.stringOrNull() ?: "",
                            originalSrc = it.jsonObject["src"]?.stringOrNull() ?: "",
                            pageNumber = pageNumber,
                            isCustom = it.jsonObject["isCustomFilesPath"]?.booleanOrNull() ?: false,
                            isStandardAudioPinUsed = false
                        )
                    }
                entities
            }
            .flatten()
            .filter { pageAsset ->
                pageAsset.isCustom && customAssets.none {
                    it.src == pageAsset.src
                }
            }

        flipbookAssetEntityRepository.upsert(newAssetList)

        // These are pages that gained at least one new custom asset. They must be downloaded
        // again.
        val newPageNumbers = newAssetList.map { it.pageNumber }.toSet()

        // Pages that got new custom assets are marked as not downloaded
        val jsonList = versionFolder
            .get("progress.json")
            .readString(UTF8).let {
                // progress.json must be a JSON array of booleans, one per page. Entry i is page i
                // + 1, and any non-boolean entry throws here.
                json.parseToJsonElement(it).jsonArray.map {
                    it.jsonPrimitive.boolean
                }.mapIndexed { i, fl ->
                    val pageNumber = i + 1
                    if (pageNumber in newPageNumbers) {
                        false
                    } else {
                        fl
                    }
                }
            }
        // The list is written back with Kotlin's List toString, which yields a JSON array such as
        // "[true, false]", so the file stays parseable by the read above.
        versionFolder
            .get("progress.json").writeBytes(
                jsonList.toString().toByteArray(UTF8)
            )
    }

    suspend fun generateIndexHtml(flipbookId: String, rendererVersion: String) {
        generateIndexHtmlUC(flipbookId, rendererVersion)
    }
}
