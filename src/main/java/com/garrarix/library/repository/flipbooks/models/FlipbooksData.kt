/*
 * Bundles one folder's listed flipbooks with the folder's total count, identity and offline flags,
 * and derives a pull time from them.
 */
package com.garrarix.library.repository.flipbooks.models

import com.soywiz.klock.DateTime

import kotlin.random.Random

data class FlipbooksData(
    val flipbooks: List<FlipbookModel>,
    val totalCount: Int,
    val folderId: String?,
    val folderName: String,
    val isOffline: Boolean,
    val isRecentlyDownloaded: Boolean
) {

    /**
     * Only the first flipbook's time is used, and an empty list yields null.
     */
    val lastPulledAtUtc: DateTime? get() = flipbooks.firstOrNull()?.lastPulledAtUtc

    // Every instance is distinct: identity equality and a random hash
    override fun hashCode(): Int = Random.nextInt()

    override fun equals(other: Any?): Boolean = this === other
}
