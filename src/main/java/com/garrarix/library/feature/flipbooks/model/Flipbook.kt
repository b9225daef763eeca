/*
 * Describes one flipbook; totalPages is nullable, so the page count may be absent.
 */
package com.garrarix.library.feature.flipbooks.model

data class Flipbook(
    val name: String,
    val id: String,
    val coverUrl: String,
    val totalPages: Int?,
    val status: FlipbookStatus,
    val flipbookHash: String
)
