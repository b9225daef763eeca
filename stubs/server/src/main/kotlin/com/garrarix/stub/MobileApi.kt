// Stands in for the flipbook service's mobile-app API server (discovery name "mobile-app-api"):
// POST profile, folders, publications (the flipbooks list), links, LinkViewed; PUT link (create)
// and POST link (edit, or ChangeState Enable/Disable/Delete). Computed from the data file and the
// server's links; errors come as HTTP 200 with "Error", as the app expects.
package com.garrarix.stub

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** A trackable link as the server keeps it. */
internal class LinkState(
    val id: String, var title: String, val flipbookId: String, val hashId: String?, val urlName: String,
    val createdAt: String, var updatedAt: String, var enabled: Boolean, var triggers: JsonObject,
    val visits: MutableList<Visit> = ArrayList(),
) {
    var deleted = false
    /** Visits already marked seen by LinkViewed. */
    var seen = 0

    fun isActive(now: Long) = enabled && !deleted && !autoDisabled(now)

    /** Security's AutoDisable date has passed. The On... triggers only ask for notifications. */
    fun autoDisabled(now: Long) = triggers.obj("AutoDisable")?.takeIf { it.bool("Enabled") == true }
        ?.let { (parseIso(it.str("Until")) ?: Long.MAX_VALUE) <= now } == true

    companion object {
        fun from(seed: LinkSeed, server: StubServer) = LinkState(
            seed.id, seed.title, seed.flipbook, server.data.flipbook(seed.flipbook)?.hashId, seed.urlName, seed.createdAt,
            seed.createdAt, seed.enabled, triggers(seed.triggers, parseIso(seed.createdAt) ?: server.now(), defaultTriggers(server.data)),
            seed.visits.toMutableList(),
        )

        fun defaultTriggers(d: StubData): JsonObject = d.triggerSettings ?: jo(
            "OnView" to jo("Enabled" to false, "Amount" to 1), "OnDownload" to jo("Enabled" to false, "Amount" to 1),
            "AutoDisable" to jo("Enabled" to false, "RelativeUntil" to 7.0), "OnNotOpenedUntil" to jo("Enabled" to false, "RelativeUntil" to 7.0),
        )

        /** All four triggers, missing ones from [defaults]; Until kept as "yyyy-MM-ddTHH:mm:ss" or made from RelativeUntil days after [from]. */
        fun triggers(given: JsonObject?, from: Long, defaults: JsonObject): JsonObject =
            JsonObject(listOf("OnView", "OnDownload", "AutoDisable", "OnNotOpenedUntil").associateWith { k ->
                val t = given?.obj(k) ?: defaults.obj(k) ?: jo("Enabled" to false)
                if (k.startsWith("On") && k != "OnNotOpenedUntil") t else {
                    val until = parseIso(t.str("Until")) ?: t.dbl("RelativeUntil")?.let { from + (it * 86400).toLong() }
                    JsonObject(t + ("Until" to jv(until?.let(::iso))))
                }
            })
    }
}

internal class MobileApi(private val server: StubServer) {
    private val data get() = server.data

    fun handle(req: Req): Resp {
        if (req.segs.size != 2) return notFound()
        val b = req.json() ?: JsonObject(emptyMap())
        val err = accountError(b.str("AccessToken"))
        return when ("${req.method} ${req.segs[1]}") {
            "POST profile" -> profile(err)
            "POST LinkViewed" -> if (err == "InvalidToken") error(err) else linkViewed(b)
            "POST folders" -> err?.let { error(it, "HomePublications" to 0) } ?: folders() // HomePublications is required
            "POST publications" -> err?.let(::error) ?: publications(b)
            "POST links" -> err?.let(::error) ?: links(b)
            "PUT link" -> err?.let(::error) ?: createLink(b)
            "POST link" -> err?.let(::error) ?: editLink(b)
            else -> notFound()
        }
    }

    private fun error(code: String, vararg extra: Pair<String, Any?>) = json(jo(*extra, "Error" to code, "Success" to false))

    /** InvalidToken, then SubscriptionExpired, then AccessDenied (expired licence), else null. */
    private fun accountError(token: String?): String? = when {
        !server.isAccessTokenValid(token) -> "InvalidToken"
        data.account.subscriptionExpired -> "SubscriptionExpired"
        data.account.licenceExpired -> "AccessDenied"
        else -> null
    }

    private fun liveLinks() = server.links.filter { !it.deleted }
    private fun flags(s: String?) = s.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    private fun isGone(f: Flipbook) = flags(f.state).any { it == "Trashed" || it == "Deleted" }
    private fun liveBooks() = data.flipbooks.filter { !isGone(it) }
    private fun page(b: JsonObject) = (b.int("Offset") ?: 0).coerceAtLeast(0) to (b.int("Count")?.takeIf { it > 0 } ?: Int.MAX_VALUE)

    /** The four counts always come, even with an Error; an expired licence leaves out Type. */
    private fun profile(err: String?): Resp {
        val a = data.account
        val valid = err != "InvalidToken"
        val counts = arrayOf(
            "TotalAccountPublications" to if (valid) liveBooks().size else 0, "PublicationsLimit" to a.publicationsLimit,
            "TotalTrackedLinks" to if (valid) liveLinks().size else 0, "TrackedLinksLimit" to a.trackedLinksLimit,
        )
        if (err != null) return error(err, *counts)
        return json(jo(
            *counts, "AccountType" to a.accountType, "UserLimit" to a.userLimit, "ProductMaxSourcePages" to a.productMaxSourcePages,
            "ProductMaxSourceSize" to a.productMaxSourceSize, "Type" to a.type, "Features" to a.features, "Email" to a.email,
            "IssueDate" to a.issueDate, "ExpirationDate" to a.expirationDate, "MinAndroidVersion" to a.minAndroidVersion,
            "MinIosVersion" to a.minIosVersion, "OperationMode" to a.operationMode, "LastName" to a.lastName,
            "FirstName" to a.firstName, "Id" to a.id, "Success" to true,
        ))
    }

    private fun folders(): Resp = json(jo(
        "HomePublications" to liveBooks().count { it.folder == null },
        "Folders" to data.folders.map { f -> jo("Publications" to liveBooks().count { it.folder == f.id }, "Name" to f.name, "Owner" to f.owner, "Id" to f.id) },
        "Success" to true,
    ))

    /**
     * Uids given: those flipbooks. Otherwise Query (name or description) within Folders (null = Home;
     * none given = PrimaryFolder, or all). ExcludeState / State filter on the state flags. Then
     * OrderBy (a JSON text), Offset and Count.
     */
    private fun publications(b: JsonObject): Resp {
        val uids = (b["Uids"] as? JsonArray).strings().filterNotNull()
        val query = b.str("Query").orEmpty().trim()
        val exclude = flags(b.str("ExcludeState"))
        val require = flags(b.str("State"))
        val inFolders = (b["Folders"] as? JsonArray)?.takeIf { it.isNotEmpty() }.strings().ifEmpty { null }
            ?: b.str("PrimaryFolder")?.let { listOf(it) }
        val found = data.flipbooks.filter { f ->
            val fl = flags(f.state)
            exclude.none { it in fl } && require.all { it in fl } && if (uids.isNotEmpty()) f.id in uids else
                (query.isEmpty() || f.name.contains(query, true) || f.description.contains(query, true)) &&
                    (inFolders == null || f.folder in inFolders)
        }.sortedWith(order(runCatching { StubData.json.parseToJsonElement(b.str("OrderBy")!!) as JsonObject }.getOrNull()))
        val (offset, count) = page(b)
        return json(jo(
            "Total" to found.size,
            "Publications" to found.drop(offset).take(count).map { server.content.publication(it) },
            "PerFolderTotals" to (listOf(null) + data.folders).map { f ->
                jo("Owner" to f?.owner?.toString(), "Publications" to liveBooks().count { it.folder == f?.id }, "Id" to f?.id, "Name" to (f?.name ?: "Home"))
            },
            "AccountInfo" to if (b.bool("IncludeAccountInfo") == true) jo("TotalAccountPublications" to liveBooks().size, "Success" to true) else null,
            "Success" to true,
        ))
    }

    /** {"Field": ModifiedAt|CreatedAt|Title, "Order": Asc|Desc, "ThenOrderBy": {...}} */
    private fun order(o: JsonObject?): Comparator<Flipbook> {
        val c: Comparator<Flipbook> = when (o?.str("Field")) {
            "CreatedAt" -> compareBy { it.createdAt }
            "Title", "Name" -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name }
            else -> compareBy { it.modifiedAt }
        }
        val directed = if (o == null || o.str("Order") == "Desc") c.reversed() else c
        return o?.obj("ThenOrderBy")?.let { directed.then(order(it)) } ?: directed
    }

    fun linkJson(l: LinkState): JsonObject {
        val f = data.flipbook(l.flipbookId)
        val state = listOfNotNull(
            if (l.deleted) "Deleted" else if (l.isActive(server.now())) "Active" else "Disabled",
            if (f == null || isGone(f)) "PublicationInaccessible" else null,
        )
        fun stats(v: List<Visit>) = jo(
            "LastViewedAt" to v.mapNotNull { parseIso(it.at) }.maxOrNull()?.let(::iso),
            "ViewDuration" to v.sumOf { x -> x.views.sumOf { it.seconds } }, "Visits" to v.size,
        )
        val url = f?.let { server.content.canonicalLink(it) }
        return jo(
            "Id" to l.id, "Title" to l.title, "State" to state, "CreatedAt" to l.createdAt, "UpdatedAt" to l.updatedAt,
            "UrlName" to server.shortUrl(l.urlName),
            "ShortStats" to jo("FullStats" to stats(l.visits), "SinceLastUpdate" to stats(l.visits.drop(l.seen))),
            "Publication" to jo("Id" to jo("Uid" to l.flipbookId, "HashId" to l.hashId, "Url" to url), "Title" to f?.name,
                "Url" to url, "ContentRoot" to f?.let { server.content.contentRoot(it) }),
            "Triggers" to l.triggers,
        )
    }

    /** {Id}: that link (Total 0 when gone). Otherwise Title search (link or flipbook title), OrderBy, Offset, Count. */
    private fun links(b: JsonObject): Resp {
        val live = liveLinks()
        val id = b.str("Id")
        val q = b.str("Title").orEmpty().trim()
        val found = if (id != null) live.filter { it.id == id } else live.filter {
            q.isEmpty() || it.title.contains(q, true) || data.flipbook(it.flipbookId)?.name?.contains(q, true) == true
        }.sortedWith(linkOrder(b.obj("OrderBy")))
        val (offset, count) = page(b)
        return json(jo(
            "Links" to found.drop(offset).take(count).map(::linkJson), "Total" to found.size, "UserTotal" to live.size,
            "TriggerSettings" to LinkState.defaultTriggers(data), "Success" to true,
        ))
    }

    /** Field CreatedAt | LastViewedAt (never viewed = lowest) | Visits | Title; Order Asc | Desc; ThenOrderBy. */
    private fun linkOrder(o: JsonObject?): Comparator<LinkState> {
        val c: Comparator<LinkState> = when (o?.str("Field")) {
            "LastViewedAt" -> compareBy { l -> l.visits.maxOfOrNull { parseIso(it.at) ?: 0 } ?: Long.MIN_VALUE }
            "Visits" -> compareBy { it.visits.size }
            "Title" -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.title }
            else -> compareBy { parseIso(it.createdAt) ?: 0 }
        }
        val directed = if (o == null || o.str("Order") == "Desc") c.reversed() else c
        return o?.obj("ThenOrderBy")?.let { directed.then(linkOrder(it)) } ?: directed
    }

    /** {Title, PublicationId: {HashId}, Triggers}; the plan's TrackedLinksLimit gives LimitsExceeded. */
    private fun createLink(b: JsonObject): Resp {
        val hash = b.obj("PublicationId")?.str("HashId")
        val f = data.flipbookByHash(hash)?.takeIf { !isGone(it) } ?: return error("ObjectNotFound", "ErrorDetails" to "No flipbook $hash")
        val limit = data.account.trackedLinksLimit
        if (liveLinks().size >= limit) return error("LimitsExceeded", "ErrorDetails" to "The plan allows $limit links")
        val title = b.str("Title")?.takeIf { it.isNotBlank() } ?: f.name
        val rnd = UUID.randomUUID().toString().replace("-", "")
        val slug = title.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').take(24) + "-" + rnd.takeLast(5)
        val l = LinkState("lnk-" + rnd.take(10), title, f.id, f.hashId, slug, server.nowIso(), server.nowIso(), true,
            LinkState.triggers(b.obj("Triggers"), server.now(), LinkState.defaultTriggers(data)))
        server.links += l
        return json(jo("LinkInfo" to linkJson(l), "Success" to true))
    }

    /** {Id, ChangeState} or {Id, Title, Triggers}. Enabling also switches off an AutoDisable date that has passed. */
    private fun editLink(b: JsonObject): Resp {
        val l = liveLinks().firstOrNull { it.id == b.str("Id") } ?: return error("ObjectNotFound", "ErrorDetails" to "No link ${b.str("Id")}")
        val now = server.now()
        when (b.str("ChangeState")) {
            "Enable" -> {
                l.enabled = true
                if (l.autoDisabled(now)) {
                    l.triggers = JsonObject(l.triggers + ("AutoDisable" to JsonObject(l.triggers.obj("AutoDisable")!! + ("Enabled" to JsonPrimitive(false)))))
                }
            }
            "Disable" -> l.enabled = false
            "Delete" -> l.deleted = true
            null -> {
                b.str("Title")?.takeIf { it.isNotBlank() }?.let { l.title = it }
                b.obj("Triggers")?.let { l.triggers = LinkState.triggers(it, now, l.triggers) }
            }
            else -> return error("ValidationFailed", "ValidationErrors" to "Unknown ChangeState")
        }
        l.updatedAt = iso(now)
        return json(jo("LinkInfo" to linkJson(l), "Success" to true))
    }

    private fun linkViewed(b: JsonObject): Resp {
        val ids = (b["Ids"] as? JsonArray).strings()
        val marked = liveLinks().filter { it.id in ids }
        marked.forEach { it.seen = it.visits.size }
        return if (marked.isEmpty() && ids.isNotEmpty()) error("ObjectNotFound") else json(jo("Success" to true))
    }
}
