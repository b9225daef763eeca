/*
 * Holds one flipbook's metadata in a shared form that network, database and UI data are converted
 * to and from.
 */
package com.garrarix.library.repository.flipbooks.models

import com.soywiz.klock.DateTime

/**
 * Only id, status, pull time, page list, offset and the renderer and configuration strings are
 * non-null.
 */
data class FlipbookModel(
    val editorVersion: String?,
    val folder: String?,
    val contentVersion: String?,
    val name: String?,
    val description: String?,
    val id: String,
    val hashId: String?,
    val contentRoot: String?,
    val modificationTime: String?,
    val creationTime: String?,
    val canonicalLink: String?,
    val platformVersion: Int?,
    val totalPages: Int?,
    val lastPulledAtUtc: DateTime,
    val status: FlipbookStatus,
    val pageNumbers: List<String>,
    val numerationOffset: Int,
    val rendererVersion: String?,
    val rendererPath: String,
    val configuration: String,
    val customizationContentRoot: String
)
