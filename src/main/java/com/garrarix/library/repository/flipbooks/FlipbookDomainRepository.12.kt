package com.garrarix.library.repository.flipbooks

import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.garrarix.library.utils.InvalidPersistentTokenException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FlipbookDomainRepository : KoinComponent {
    private val flipbooksEntityRepository: FlipbooksEntityRepository = get()
    private val flipbookCredentials: MutableMap<String, FlipbookAssetsCredentials> = mutableMapOf()
    private val flipbookDownloadingScopes: MutableMap<String, CoroutineScope> = mutableMapOf()
    private val accessDeniedCounts: MutableMap<String, Int> = mutableMapOf()

    @Throws(InvalidPersistentTokenException::class)
    private suspend fun downloadAsset(
        dst: String,
        src: String,
        isCustomFilesPath: Boolean,
        flipbook: FlipbookEntity,
        flipbookVersionUuid: String
    ) {
        println("${flipbook.name}$src DOWNLOADING ASSET: START")
        // A flipbook without hashId fails here with NullPointerException.
        val hashId = flipbook.hashId!!

        // Credentials are cached per hashId and fetched only on first use or after Access denied.
        if (flipbookCredentials[hashId] == null) {
            println("${flipbook.name}$src DOWNLOADING ASSET: NO CREDENTIALS -> UPDATING")
            updateAssetCredentials(hashId)
        }
        val assetPath = if (isCustomFilesPath) {
            "${flipbook.customizationContentRoot}$src${flipbookCredentials[hashId]!!.customParams}"
        } else {
            "${flipbook.contentRoot}$src${flipbookCredentials[hashId]!!.params}"
        }
        val asset = try {
            println("${flipbook.name}$src DOWNLOADING ASSET: BEFORE LOADING")
            withTimeout(25500L) {
                downloadAssetResource(assetPath)
            }
        } catch (ex: Throwable) {
            println("${flipbook.name}$src DOWNLOADING ASSET: ERROR ${ex.message}")
            val oldAccessDeniedCount = accessDeniedCounts[hashId] ?: 0
            // Access denied: refresh credentials and retry (up to 15 times); timeout: retry
            if (ex.message?.contains("Access denied", true) == true
                && oldAccessDeniedCount < 15
            ) {
                accessDeniedCounts[hashId] = oldAccessDeniedCount + 1
                println("${flipbook.name}$src DOWNLOADING ASSET: WILL UPDATE CREDENTIALS")
                updateAssetCredentials(hashId)
                println("${flipbook.name}$src DOWNLOADING ASSET: WILL DOWNLOAD ASSET AGAIN")
                // The retry is recursive, so each Access denied response adds a stack frame.
                // Timeouts are not counted against the 15-attempt limit.
                downloadAsset(dst, src, isCustomFilesPath, flipbook, flipbookVersionUuid)
            } else if (ex is TimeoutCancellationException) {
                println("${flipbook.name} DOWNLOADING ASSET: RESTART AFTER TIMEOUT")
                downloadAsset(dst, src, isCustomFilesPath, flipbook, flipbookVersionUuid)
            } else {
                throw ex
            }
            // The recursive call has already downloaded and saved the asset, so this attempt must
            // not save it again.
            return
        }
        println("${flipbook.name}$src DOWNLOADING ASSET: AFTER LOADING")
        // Reset on success, so the next asset of this flipbook again gets the full 15 Access
        // denied retries.
        accessDeniedCounts.put(hashId, 0)
        println("${flipbook.name}$src DOWNLOADING ASSET: WILL SAVE ASSET TO DISK")
        withContext(Dispatchers.Default) {
            saveAssetToDisk(flipbook, flipbookVersionUuid, dst, asset)
        }
        println("${flipbook.name}$src DOWNLOADING ASSET: SAVED ASSET TO DISK")
    }

    private fun filterAssetsByPageId(
        pageId: String,
        numerationOffset: Int,
        assets: List<FlipbookPageAssetEntity>
    ): List<FlipbookPageAssetEntity> {
        // Only the listed numbers are matched, not the span between them: "3-5" with offset 2
        // gives [5, 7], so page 6 is skipped.
        return pageId
            .split('-')
            .map { it.trim() }
            .map {
                // Any digit sends the token to toInt, which throws on mixed text such as "3a".
                if (it.any { char -> char.isDigit() }) {
                    it.toInt() + numerationOffset
                } else if (it.isNotEmpty()) {
                    // Letter tokens are uppercased for romanToInt and do not get numerationOffset.
                    it.uppercase().romanToInt()
                } else {
                    // An empty token becomes 0 and matches only assets with pageNumber 0.
                    0
                }
            }
            .let { allPagesIds ->
                assets
                    .filter {
                        allPagesIds.contains(it.pageNumber) && !it.isDownloaded
                    }
            }
    }

    private fun stopDownloading(flipbookId: String) {
        // Cancelling leaves the scope in the map; an unknown id does nothing.
        flipbookDownloadingScopes[flipbookId]?.cancel()
    }

    suspend fun downloadPages(
        flipbookId: String,
        flipbookVersionUuid: String,
        isUpdating: Boolean = false,
        progress: MutableStateFlow<Double>
    ) {
        val flipbook = flipbooksEntityRepository.getById(flipbookId) ?: throw IllegalStateException(
            "Flipbook $flipbookId not found"
        )
        downloadPages(flipbook, isUpdating, flipbookVersionUuid, progress)
    }
}
