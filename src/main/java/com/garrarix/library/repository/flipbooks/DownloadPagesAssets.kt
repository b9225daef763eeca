/*
 * Downloads a list of page assets for one flipbook version in parallel, then records the result in
 * a progress file and in the database. Each asset becomes an async job in the scope that
 * flipbookDownloadingScopes holds for the flipbook id. awaitAll waits for the jobs before anything
 * is written. A failing job either clears the flipbook state on cancellation or reports an error
 * state and stops the download. Afterwards, the pages in progress.json are flagged and the assets
 * are upserted with their last field set to true.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.ErrorType
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookPageAssetEntity
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray

import dev.icerock.moko.network.isNetworkConnectionError

import io.github.aakira.napier.Napier

import java.util.concurrent.CancellationException

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

internal suspend fun FlipbookDomainRepository.downloadPagesAssets(
    flipbook: FlipbookEntity,
    list: List<FlipbookPageAssetEntity>,
    flipbookVersionUuid: String,
    progress: MutableStateFlow<Double>,
    isUpdating: Boolean
) {
    println("Качаем ${flipbook.name} START ASSETS LOADING")
    list.forEach { asset ->
        println("Качаем ${flipbook.name} ${asset.src}")
    }
    // If no scope is registered for flipbook.id, mapNotNull drops every asset, so no job starts
    // and awaitAll returns at once.
    list.mapNotNull { asset ->
        flipbookDownloadingScopes[flipbook.id]?.async {
            println("Качаем ${flipbook.name} BEFORE TRY DOWNLOAD ASSET")
            try {
                if (flipbook.id != asset.flipbookId) {
                    println("Качаем ${flipbook.name} ATTENTION!!! FLIPBOOK ID MISMATCHED")
                }
                downloadAsset(
                    asset.dst,
                    asset.src,
                    asset.isCustom,
                    flipbook,
                    flipbookVersionUuid
                )
                println("Качаем ${flipbook.name} AFTER DOWNLOADING ASSETS")
            } catch (ex: Throwable) {
                Napier.e("Error caught in download asset", ex)
                // Cancellation only clears the flipbook state and leaves the job. Any other error
                // is published as a DownloadingPageAssets error, with the network flag taken from
                // isNetworkConnectionError.
                when (ex) {
                    is CancellationException -> {
                        removeFlipbookState(flipbook.id)
                        return@async
                    }

                    else -> {
                        changeState(
                            flipbookId = flipbook.id,
                            DownloadingFlipbookState.Error(
                                ErrorType.DownloadingPageAssets(
                                    isNetworkError = ex.isNetworkConnectionError(),
                                    message = ex.message.orEmpty()
                                ),
                                progress,
                                isUpdating
                            )
                        )
                    }
                }
                // This is reached only for non-cancellation errors.
                stopDownloading(flipbookId = flipbook.id)
                removeFlipbookState(flipbook.id)
                println("Качаем ${flipbook.name} WILL STOP DOWNLOADING IN ASSETS")
            }
        }
    }
        .awaitAll()
    println("Качаем ${flipbook.name} AFTER AWAIT ALL")
    // A page with several assets in the list is marked only once.
    val pagesListToMark = list.map { it.pageNumber }.distinct()

    // The path comes from the first asset's flipbookId and versionUuid rather than from flipbook
    // or flipbookVersionUuid, so the list must not be empty.
    val progressFile = vfs["downloads"]["assets"][list.first().flipbookId][list.first().versionUuid]["progress.json"]
    // The file holds a JSON array of booleans with one entry per page.
    val array = Json.decodeFromString<List<JsonPrimitive>>(progressFile.readString(charset = UTF8))
    // Page numbers are 1-based, progress entries are indexed from 0
    val newArray = array.map { it.jsonPrimitive.boolean }.mapIndexed { index, it ->
        val newIndex = index + 1
        // Page numbers start at 1 and array entries at 0. For example, with [false, false, false]
        // and pages [2], index 1 maps to page 2 and gives [false, true, false]. Page numbers past
        // the array length are ignored.
        if (pagesListToMark.contains(newIndex)) true
        else it
    }
    println("Качаем ${flipbook.name} BEFORE WRITE PROGRESS BYTES")
    // The whole file is rewritten. The list's toString yields text like [true, false], which
    // decodes again as JSON.
    progressFile.writeBytes(newArray.map { JsonPrimitive(it) }.toString().toByteArray(UTF8))

    println("Качаем ${flipbook.name} BEFORE MAP ASSETS INTO DB")
    val updatingAssets = list.map { asset ->
        if (flipbook.id != asset.flipbookId) {
            println("Качаем ${flipbook.name} ATTENTION!!! FLIPBOOK ID MISMATCHED")
        }
        // Every field is copied from the source asset except the last, which is always set to
        // true.
        FlipbookPageAssetEntity(
            asset.flipbookId,
            asset.versionUuid,
            asset.dst,
            asset.src,
            asset.pageNumber,
            asset.isCustom,
            true
        )
    }

    println("Качаем ${flipbook.name} BEFORE INSERT ASSETS INTO DB")
    // This runs only after the progress file has been written.
    flipbookAssetEntityRepository.upsert(updatingAssets)
    println("Качаем ${flipbook.name} FINALLY")
}
