/*
 * Converts flipbook data between the network Publication, the shared FlipbookModel, the stored
 * FlipbookEntity and the UI Flipbook. Fetched publications become models stamped with the pull
 * time, models are turned into entities for storage, and stored entities become models again with
 * a status passed in by the caller. Models are also reduced to the few fields the UI shows. The
 * JVM class name of these top-level functions is set to FlipbookModelKt.
 */
@file:JvmName("FlipbookModelKt")

package com.garrarix.library.repository.flipbooks.models

import com.garrarix.library.feature.flipbooks.model.Flipbook
import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity
import com.soywiz.klock.DateTime
import dev.icerock.moko.network.generated.models.Publication
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Sets lastPulledAtUtc to the current time and turns a null page list or null strings into empty
 * values. numerationOffset is read from the configuration JSON. For example,
 * {"numerationOffset":2} gives 2. An empty or invalid configuration, a JSON value that is not an
 * object, a missing key, or a value that is not an integer all give 0, because runCatching catches
 * the parse error.
 */
fun Publication.toCommonModel(status: FlipbookStatus): FlipbookModel {
    return FlipbookModel(
        editorVersion = this.editorVersion,
        folder = this.folder,
        contentVersion = this.contentVersion,
        name = this.name,
        description = this.description,
        id = this.id,
        hashId = this.hashId,
        contentRoot = this.contentRoot,
        modificationTime = this.modificationTime,
        creationTime = this.creationTime,
        canonicalLink = this.canonicalLink,
        platformVersion = this.platformVersion,
        totalPages = this.totalPages,
        lastPulledAtUtc = DateTime.now(),
        status = status,
        pageNumbers = this.pageNumbers.orEmpty(),
        numerationOffset = runCatching { Json.parseToJsonElement(this.configuration.orEmpty())
            .jsonObject["numerationOffset"]?.jsonPrimitive?.intOrNull }.getOrNull() ?: 0,
        rendererVersion = this.rendererVersion,
        rendererPath = this.rendererPath.orEmpty(),
        configuration = this.configuration.orEmpty(),
        customizationContentRoot = this.customizationContentRoot.orEmpty()
    )
}

/**
 * Status is dropped here because the entity has no field for it. Callers must therefore supply it
 * again when reading back.
 */
fun FlipbookModel.toEntityModel(): FlipbookEntity {
    return FlipbookEntity(
        id = this.id,
        name = this.name,
        // A missing folder is stored as the "NULL" marker string
        folder = this.folder ?: "NULL",
        editorVersion = this.editorVersion,
        contentVersion = this.contentVersion,
        description = this.description,
        hashId = this.hashId,
        contentRoot = this.contentRoot,
        customizationContentRoot = this.customizationContentRoot,
        modificationTime = this.modificationTime,
        creationTime = this.creationTime,
        canonicalLink = this.canonicalLink,
        platformVersion = this.platformVersion,
        totalPages = this.totalPages,
        lastPulledAtUtc = this.lastPulledAtUtc,
        pageNumbers = this.pageNumbers,
        numerationOffset = this.numerationOffset,
        rendererVersion = this.rendererVersion,
        rendererPath = this.rendererPath,
        configuration = this.configuration
    )
}

/**
 * Reverses the folder marker, so a folder whose real name is "NULL" also comes back as null. A
 * null customizationContentRoot becomes an empty string.
 */
fun FlipbookEntity.toCommonModel(status: FlipbookStatus): FlipbookModel {
    return FlipbookModel(
        editorVersion = this.editorVersion,
        folder = if (this.folder == "NULL") null else this.folder,
        contentVersion = this.contentVersion,
        name = this.name,
        description = this.description,
        id = this.id,
        hashId = this.hashId,
        contentRoot = this.contentRoot,
        modificationTime = this.modificationTime,
        creationTime = this.creationTime,
        canonicalLink = this.canonicalLink,
        platformVersion = this.platformVersion,
        totalPages = this.totalPages,
        lastPulledAtUtc = this.lastPulledAtUtc,
        status = status,
        pageNumbers = this.pageNumbers,
        numerationOffset = this.numerationOffset,
        rendererVersion = this.rendererVersion,
        rendererPath = this.rendererPath,
        configuration = this.configuration,
        customizationContentRoot = this.customizationContentRoot ?: ""
    )
}

/**
 * The cover URL appends "cover400.jpg" to contentRoot with no separator, so a root "a/b/" gives
 * "a/b/cover400.jpg". A null name or hashId becomes an empty string.
 */
fun FlipbookModel.toUIModel(): Flipbook {
    return Flipbook(
        name = this.name.orEmpty(),
        id = this.id,
        coverUrl = this.contentRoot + "cover400.jpg",
        totalPages = this.totalPages,
        status = this.status.toUIFlipbookStatus(),
        flipbookHash = this.hashId.orEmpty()
    )
}
