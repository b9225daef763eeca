package com.garrarix.library.repository.flipbooks

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookCurrentPageEntityRepository
import com.garrarix.library.repository.flipbooks.models.DownloadingFlipbookState
import com.garrarix.library.repository.flipbooks.models.ErrorType
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import dev.icerock.moko.network.isNetworkConnectionError
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FlipbookDomainRepository : KoinComponent {

    companion object

    private val flipbookCurrentPageEntityRepository: FlipbookCurrentPageEntityRepository = get()
    internal val flipbookAssetEntityRepository: FlipbookAssetEntityRepository = get()
    private val keyValueStorage: KeyValueStorage = get()

    /**
     * Keyed by hashId, while the scopes map below is keyed by flipbook id.
     */
    private val flipbookCredentials: MutableMap<String, FlipbookAssetsCredentials> = mutableMapOf()
    internal val flipbookDownloadingScopes: MutableMap<String, CoroutineScope> = mutableMapOf()

    private suspend fun downloadPages(
        flipbook: FlipbookEntity,
        isUpdating: Boolean,
        flipbookVersionUuid: String,
        progress: MutableStateFlow<Double>
    ) {
        // Failures here, including a null hashId, become an Error state instead of reaching the
        // caller.
        runCatching {
            // Credentials are fetched only once per flipbook hash
            if (flipbookCredentials[flipbook.hashId!!] == null) {
                updateAssetCredentials(flipbook.hashId)
            }
        }.onFailure {
            Napier.e(message = "Error caught in update asset credentials", throwable = it)
            println("errrrrrrr 2")
            changeState(
                flipbookId = flipbook.id,
                state = DownloadingFlipbookState.Error(
                    type = ErrorType.DownloadingPageAssets(
                        it.isNetworkConnectionError(),
                        message = it.message ?: ""
                    ),
                    progress = progress,
                    isUpdating = isUpdating,
                )
            )
            stopDownloading(flipbook.id)
        }
        // The page id and asset list are paired only after both flows have emitted once. A slow
        // collector sees just the newest pair, repeated pairs are dropped, and pairs with an empty
        // asset list never reach the final step.
        val downloadPageFlow = flipbookCurrentPageEntityRepository.getPageIdFlow(flipbook.id)
            .distinctUntilChanged()
            .onEach { pageId ->
                Napier.d("current page id changed to $pageId", tag = flipbook.id)
            }
            .combine(
                flipbookAssetEntityRepository.getAssetsFlow(
                    flipbookId = flipbook.id,
                    flipbookVersionUuid = flipbookVersionUuid
                ).onEach { assetCountAndPageIndexRelation ->
                    Napier.d(
                        "asset added to flow, total page count is " + assetCountAndPageIndexRelation.size,
                        tag = flipbook.id
                    )
                }, { currentPage, assetCountAndPageIndexRelation ->
                    log(flipbook.hashId!!, "Current page id: $currentPage, updating: $isUpdating")
                    Pair(currentPage, assetCountAndPageIndexRelation)
                }
            )
            .onEach { (pageId, assetCountAndPageIndexRelation) ->
                Napier.d(
                    "page id $pageId, asset count " + assetCountAndPageIndexRelation.size,
                    tag = flipbook.id
                )
            }
            .buffer(0, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            .onEach {
                Napier.d("buffered state $it", tag = flipbook.id)
            }
            .distinctUntilChanged()
            .onEach {
                Napier.d("distinct state $it", tag = flipbook.id)
            }
            .filter { (_, assetCountAndPageIndexRelation) ->
                assetCountAndPageIndexRelation.isNotEmpty()
            }
            .onEach {
                log(
                    flipbook.hashId!!,
                    "Version $flipbookVersionUuid, progress ${progress.value}, updating: $isUpdating"
                )
            }
        // A scope must already be registered under flipbook.id, or the `!!` throws. Collection
        // lives as long as that scope, so cancelling it ends this flow.
        downloadPageFlow.launchIn(flipbookDownloadingScopes[flipbook.id]!!)
    }

    private fun String.romanToInt(): Int {
        val romanValues: MutableMap<Char, Int> = HashMap()
        romanValues['I'] = 1
        romanValues['V'] = 5
        romanValues['X'] = 10
        romanValues['L'] = 50
        romanValues['C'] = 100
        romanValues['D'] = 500
        romanValues['M'] = 1000

        val length = this.length
        // The last numeral is always added.
        var result = romanValues[this[length - 1]]!!

        // A smaller numeral before a larger one is subtracted
        for (i in length - 2 downTo 0) {
            val val1 = romanValues[this[i]]!!
            val val2 = romanValues[this[i + 1]]!!

            if (val1 >= val2) {
                result += romanValues[this[i]]!!
            } else {
                result -= romanValues[this[i]]!!
            }
        }

        return result
    }

    /**
     * Only these exception types reach Swift/Objective-C callers as errors. Any other exception
     * thrown through this call terminates the app there.
     */
    @Throws(
        FlipbookNotFoundException::class,
        InvalidPersistentTokenException::class,
        SubscriptionExpiredException::class
    )
    suspend fun fetchFlipbook(flipbookId: String): FlipbookEntity = getFetchFlipbookUC().invoke(flipbookId)
    suspend fun checkFlipbookUpdates(flipbookId: String): Boolean =
        getCheckFlipbookUpdatesUC().invoke(flipbookId)

    /**
     * True only when a debug URL is stored.
     */
    private fun needUpdateStatic(): Boolean =
        keyValueStorage.getDebugUrlIfDebugMode() != null

    /**
     * Messages are discarded, though callers still build the strings.
     */
    fun log(flipbookName: String, message: String) {
        // Logging is currently disabled.
    }
}
