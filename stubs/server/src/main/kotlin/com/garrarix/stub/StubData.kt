// Stands in for the flipbook service's account database: the account and its plan, folders,
// flipbooks with their pages, and the seed trackable links, as read from a data file (data.json).
package com.garrarix.stub

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

@Serializable
data class StubData(
    val account: Account,
    val folders: List<Folder> = emptyList(),
    val flipbooks: List<Flipbook> = emptyList(),
    val links: List<LinkSeed> = emptyList(),
    /** Default link triggers the links list reports as TriggerSettings; null gives all-off defaults. */
    val triggerSettings: JsonObject? = null,
) {
    fun flipbook(id: String?): Flipbook? = flipbooks.firstOrNull { it.id == id }
    fun flipbookByHash(hash: String?): Flipbook? = flipbooks.firstOrNull { it.hashId == hash }

    companion object {
        val json = Json { ignoreUnknownKeys = true; isLenient = true }

        fun parse(text: String): StubData = json.decodeFromString(serializer(), text)

        /** [path], else -Dstub.data, else $STUB_DATA, else stubs/server/data.json (from the repo root or app/), else the jar's copy. */
        fun load(path: String? = null): StubData {
            val named = path ?: System.getProperty("stub.data") ?: System.getenv("STUB_DATA")
            if (named != null) return parse(File(named).readText())
            val file = listOf("stubs/server/data.json", "../stubs/server/data.json").map(::File).firstOrNull { it.isFile }
            return parse(file?.readText() ?: StubData::class.java.getResource("/data.json")!!.readText())
        }
    }
}

@Serializable
data class Account(
    val id: Int,
    val email: String,
    val password: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val type: String? = null,
    val accountType: List<String> = emptyList(),
    val features: List<String> = emptyList(),
    val publicationsLimit: Long = 100,
    val trackedLinksLimit: Long = 10,
    val userLimit: Int? = null,
    val productMaxSourcePages: Int? = null,
    val productMaxSourceSize: Int? = null,
    val issueDate: String? = null,
    val expirationDate: String? = null,
    val subscriptionExpired: Boolean = false,
    val licenceExpired: Boolean = false,
    /** false: GetAnalyticsData answers AccessDenied (a plan without link analytics). */
    val analyticsAvailable: Boolean = true,
    val minAndroidVersion: String? = null,
    val minIosVersion: String? = null,
    val operationMode: String? = null,
    val avatarColor: String = "#6A5ACD",
)

/** owner null = shared folder, otherwise the owning user's id. */
@Serializable
data class Folder(val id: String, val name: String, val owner: Int? = null)

@Serializable
data class Flipbook(
    val id: String,
    val hashId: String,
    val name: String,
    val description: String = "",
    /** Folder id; null = the Home folder. */
    val folder: String? = null,
    /** Comma-separated state flags, e.g. "CompletedAllStages" or "CompletedAllStages,Trashed". */
    val state: String = "CompletedAllStages",
    val createdAt: String,
    val modifiedAt: String,
    val rendererVersion: String = "1.0.0",
    val contentVersion: Int = 1,
    val numerationOffset: Int = 0,
    val search: Boolean = true,
    val thumbnails: Boolean = true,
    val color: String = "#336699",
    val pages: List<Page>,
    val toc: List<TocItem> = emptyList(),
    val customContent: List<CustomFile> = emptyList(),
    val changelog: List<Change> = emptyList(),
)

@Serializable
data class Page(val label: String, val color: String, val text: String = "")

/** A customization file shown on [page] (1-based), served from the CustomizationFiles root. */
@Serializable
data class CustomFile(val page: Int, val file: String, val color: String = "#FFCC00")

@Serializable
data class TocItem(val title: String, val page: String)

@Serializable
data class Change(val timestamp: String, val parts: List<String>)

@Serializable
data class LinkSeed(
    val id: String,
    val title: String,
    val flipbook: String,
    val urlName: String,
    val createdAt: String,
    val enabled: Boolean = true,
    val triggers: JsonObject? = null,
    val visits: List<Visit> = emptyList(),
)

@Serializable
data class Visit(
    val at: String,
    /** desktop, mobile, tablet or other */
    val device: String = "desktop",
    val views: List<PageView> = emptyList(),
    val clicks: List<Click> = emptyList(),
    val download: Boolean = false,
)

@Serializable
data class PageView(val page: String, val seconds: Double = 0.0)

@Serializable
data class Click(val page: String, val url: String)
