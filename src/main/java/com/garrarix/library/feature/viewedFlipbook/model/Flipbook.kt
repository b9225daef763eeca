/*
 * Describes one flipbook: its page count, name, hash id and index HTML URL, which viewer features
 * are enabled, and an updating flag.
 */
package com.garrarix.library.feature.viewedFlipbook.model

data class Flipbook(
    val totalPages: Int,
    val name: String,
    val hashId: String,
    val searchEnabled: Boolean,
    val tocEnabled: Boolean,
    val thumbnailsEnabled: Boolean,
    val indexHtmlUrl: String,
    val isUpdating: Boolean,
)
