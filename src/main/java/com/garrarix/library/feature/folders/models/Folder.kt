/*
 * Immutable value describing one folder; id and owner may be null.
 */
package com.garrarix.library.feature.folders.models

data class Folder(
    val id: String?,
    val name: String,
    val owner: Int?,
    val publicationCount: Int,
    val selected: Boolean,
    val type: FolderType,
)
