/*
 * Converts folder data between the network response, the repository's FolderModel, the UI Folder
 * and two SQLDelight entities. Network folders enter through FoldersResponseFolders.toCommonModel,
 * can be stored as FolderEntity or CurrentFolderEntity, and reach the screen through toUIModel.
 * The entity mappings copy the same five fields unchanged in both directions. Only the UI model
 * carries a selection flag.
 */
package com.garrarix.library.repository.folders.models

import com.garrarix.library.feature.folders.models.Folder
import com.garrarix.library.sqldelight.discovery.entity.CurrentFolderEntity
import com.garrarix.library.sqldelight.discovery.entity.FolderEntity

import dev.icerock.moko.network.generated.models.FoldersResponseFolders

data class FolderModel(
    val id: String,
    val name: String,
    val owner: Int?,
    val publicationCount: Int,
    val type: FolderType,
)

// A folder without an id is the home folder.
fun FoldersResponseFolders.toCommonModel(): FolderModel {
    /**
     * The home folder's id becomes the literal "NULL", so only its type marks it as Home; id "42"
     * yields id "42" with type Custom("42").
     */
    return FolderModel(
        id = id ?: "NULL",
        name = name,
        owner = owner,
        publicationCount = publications,
        type = if (id == null) FolderType.Home else FolderType.Custom(id)
    )
}

/**
 * Selection is not kept in FolderModel, so each caller supplies it.
 */
fun FolderModel.toUIModel(selected: Boolean): Folder {
    return Folder(
        id = id,
        name = name,
        owner = owner,
        publicationCount = publicationCount,
        selected = selected,
        type = type.toUIType()
    )
}

fun FolderEntity.toCommonModel(): FolderModel {
    return FolderModel(
        id = id,
        name = name,
        owner = owner,
        publicationCount = publicationCount,
        type = type
    )
}

fun FolderModel.toFolderEntity(): FolderEntity {
    return FolderEntity(
        id = id,
        name = name,
        owner = owner,
        publicationCount = publicationCount,
        type = type
    )
}

fun CurrentFolderEntity.toCommonModel(): FolderModel {
    return FolderModel(
        id = id,
        name = name,
        owner = owner,
        publicationCount = publicationCount,
        type = type
    )
}

fun FolderModel.toCurrentFolderEntity(): CurrentFolderEntity {
    return CurrentFolderEntity(
        id = id,
        name = name,
        owner = owner,
        publicationCount = publicationCount,
        type = type
    )
}
