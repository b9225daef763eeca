package com.garrarix.library.repository.flipbooks.models

import com.soywiz.klock.DateTime

import kotlin.random.Random

data class SearchResult(
    val flipbooks: List<FlipbooksData>,
    val searchText: String,
    val isOffline: Boolean
) {

    /**
     * Uses the first folder's first flipbook; null if there are no folders or the first folder is
     * empty.
     */
    val lastPulledAtUtc: DateTime? get() = flipbooks.firstOrNull()?.lastPulledAtUtc

    // Every instance is distinct: identity equality and a random hash
    override fun hashCode(): Int = Random.nextInt()

    override fun equals(other: Any?): Boolean = this === other
}
