/*
 * Downloads one main asset of a flipbook version, then records it by upserting a main asset row
 * with the last flag set to true. The upsert runs only after downloadAsset returns, so a failed
 * download never writes that row.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.garrarix.library.sqldelight.discovery.entity.FlipbookMainAssetEntity
import kotlin.coroutines.cancellation.CancellationException

internal class MainAssetUpsertBlock(
    private val repository: FlipbookDomainRepository,
    private val asset: FlipbookMainAssetEntity,
    private val flipbook: FlipbookEntity,
    private val flipbookVersionUuid: String,
    private val flipbookId: String
) {

    suspend fun run() {
        // Any exception from the download or the upsert other than cancellation is printed and
        // swallowed, so run never throws it; cancellation is passed on.
        try {
            repository
                .downloadAsset(
                    asset.dst,
                    asset.src,
                    asset.isCustom,
                    flipbook,
                    flipbookVersionUuid
                )
            // The row takes its id and version from the constructor arguments, not from asset;
            // only dst, src and isCustom are copied from asset.
            repository.flipbookMainAssetEntityRepository.upsert(
                FlipbookMainAssetEntity(
                    flipbookId, flipbookVersionUuid, asset.dst, asset.src,
                    asset.isCustom, true
                )
            )
            // A null flipbook name prints as an empty prefix.
            println("${flipbook.name ?: ""} UPSERTED src: ${asset.src}")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            println("ERROR in UPSERTED src: $e")
        }

    }

}
