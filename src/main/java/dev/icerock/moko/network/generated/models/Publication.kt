/*
 * Maps one publication record between a JSON-style wire form and a Kotlin value through
 * kotlinx.serialization, with each PascalCase key bound to a camelCase property by SerialName.
 * Only the identifier is mandatory; every other property defaults to null. The nested changelog is
 * handled by PublicationChangelog's own serializer.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails when the exact key "Id" is absent, because id has no default, while any other
 * absent key yields null. Timestamps and version strings stay as raw text and are not parsed here.
 */
@Serializable
data class Publication (
    @SerialName("Id")
    val id: String,
    @SerialName("EditorVersion")
    val editorVersion: String? = null,
    @SerialName("Folder")
    val folder: String? = null,
    @SerialName("ContentVersion")
    val contentVersion: String? = null,
    @SerialName("Name")
    val name: String? = null,
    @SerialName("Description")
    val description: String? = null,
    @SerialName("HashId")
    val hashId: String? = null,
    @SerialName("ContentRoot")
    val contentRoot: String? = null,
    @SerialName("CustomizationContentRoot")
    val customizationContentRoot: String? = null,
    @SerialName("ModificationTime")
    val modificationTime: String? = null,
    @SerialName("CreationTime")
    val creationTime: String? = null,
    @SerialName("CanonicalLink")
    val canonicalLink: String? = null,
    @SerialName("PlatformVersion")
    val platformVersion: Int? = null,
    @SerialName("TotalPages")
    val totalPages: Int? = null,
    @SerialName("Configuration")
    val configuration: String? = null,
    @SerialName("PageNumbers")
    val pageNumbers: List<String>? = null,
    @SerialName("RendererVersion")
    val rendererVersion: String? = null,
    @SerialName("RendererPath")
    val rendererPath: String? = null,
    @SerialName("State")
    val state: String? = null,
    @SerialName("Changelog")
    val changelog: PublicationChangelog? = null
)
