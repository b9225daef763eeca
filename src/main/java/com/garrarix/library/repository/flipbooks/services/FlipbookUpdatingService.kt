/*
 * Watches pending flipbook update records and regenerates configuration files for the flipbooks
 * they name. At construction it starts two collectors, one for the CONFIGURATION_FILES update type
 * and one for CUSTOM_CONTENT_CONFIGURATION_FILES. For each record, a collector reads the
 * flipbook's assigned version, generates the files, settles the record, and then marks the
 * flipbook downloaded with its modification time.
 */
package com.garrarix.library.repository.flipbooks.services

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.flipbooks.models.UpdateFlipbookType
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.soywiz.klock.DateTime

import io.github.aakira.napier.Napier

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class FlipbookUpdatingService(
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    private val flipbookDomainRepository: FlipbookDomainRepository,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository
) {

    /**
     * Both collectors are launched into this scope on the Default dispatcher, so work starts as
     * soon as an instance exists.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    init {
        // A zero-capacity buffer with DROP_OLDEST acts as conflation: while one list is being
        // processed, each newer emission replaces any waiting one, so the next list handled is
        // always the latest.
        flipbookUpdateEntityRepository.getByTypeFlow(UpdateFlipbookType.CONFIGURATION_FILES)
            .buffer(capacity = 0, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            .onEach { toUpdate ->
                toUpdate.forEach {
                    // Each record is tried on its own, so one failure is logged and the loop
                    // continues with the next flipbook.
                    try {
                        val assignedVersion =
                            actualFlipbookVersionEntityRepository.getVersionUuid(it.flipbookId)
                        flipbookDomainRepository.generateConfigurationFiles(
                            it.flipbookId,
                            assignedVersion
                        )
                        // The record is deleted only after generation succeeds, so a throwing
                        // generation leaves it in place.
                        flipbookUpdateEntityRepository.delete(it.flipbookId)
                        // Falls back to the current time when the flipbook is missing, has no
                        // modification time, or its time parses to null.
                        val entityModificationDate =
                            flipbooksEntityRepository.getById(it.flipbookId)?.modificationTime?.tryParseServerDate()
                                ?: DateTime.now()
                        flipbooksEntityRepository.updateDownloaded(
                            it.flipbookId,
                            entityModificationDate
                        )
                    } catch (error: Throwable) {
                        Napier.e("Error caught in flipbookUpdatingService", error)
                    }
                }
            }
            .launchIn(coroutineScope)

        flipbookUpdateEntityRepository.getByTypeFlow(UpdateFlipbookType.CUSTOM_CONTENT_CONFIGURATION_FILES)
            .buffer(capacity = 0, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            .onEach { toUpdate ->
                toUpdate.forEach {
                    try {
                        val assignedVersion =
                            actualFlipbookVersionEntityRepository.getVersionUuid(it.flipbookId)
                        flipbookDomainRepository.generateConfigurationFiles(
                            it.flipbookId,
                            assignedVersion
                        )
                        // Instead of being deleted, the record is upserted as CUSTOM_CONTENT, so
                        // the flipbook stays pending under that type once its files exist.
                        flipbookUpdateEntityRepository.upsert(it.flipbookId, UpdateFlipbookType.CUSTOM_CONTENT)

                        val entityModificationDate =
                            flipbooksEntityRepository.getById(it.flipbookId)?.modificationTime?.tryParseServerDate()
                                ?: DateTime.now()
                        flipbooksEntityRepository.updateDownloaded(
                            it.flipbookId,
                            entityModificationDate
                        )
                    } catch (error: Throwable) {
                        Napier.e("Error caught in flipbookUpdatingService 2", error)
                    }
                }
            }
            .launchIn(coroutineScope)
    }

}
