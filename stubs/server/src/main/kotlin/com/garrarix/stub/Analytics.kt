// Stands in for the flipbook service's link analytics server (discovery name "analytics-data":
// POST GetAnalyticsData with the three link reports) and for the shared-link server that records
// visits: a GET of a link's short URL (l/{urlName}) records one visit, with the device taken from
// its User-Agent. Reports are computed from the recorded visits.
package com.garrarix.stub

import kotlinx.serialization.json.JsonObject

internal class Analytics(private val server: StubServer) {

    /**
     * GET l/{urlName} records a visit of an active link. Optional query parameters describe it:
     * view=PAGE:SECONDS (repeatable; default one view of the first page), click=PAGE:URL
     * (repeatable), download=1.
     */
    fun visit(req: Req): Resp {
        val name = req.segs.getOrNull(1) ?: return notFound()
        val l = server.links.firstOrNull { it.urlName == name && !it.deleted }
            ?: return html(404, "Link not found", "<p>There is no link ${esc(name)}.</p>")
        val f = server.data.flipbook(l.flipbookId)?.takeIf { !it.state.contains("Trashed") && !it.state.contains("Deleted") }
        if (f == null || !l.isActive(server.now())) return html(410, "Link disabled", "<p>This link is no longer active.</p>")
        if (req.method != "GET") return Resp(405, "text/plain", "Method not allowed".toByteArray())
        val views = req.query["view"].orEmpty().mapNotNull { v ->
            val i = v.lastIndexOf(':')
            if (i <= 0) PageView(v) else PageView(v.substring(0, i), v.substring(i + 1).toDoubleOrNull() ?: 0.0)
        }.ifEmpty { listOfNotNull(f.pages.firstOrNull()?.let { PageView(it.label) }) }
        val clicks = req.query["click"].orEmpty().mapNotNull { c ->
            c.indexOf(':').takeIf { it > 0 }?.let { Click(c.substring(0, it), c.substring(it + 1)) }
        }
        val visit = Visit(server.nowIso(), device(req.header("User-Agent")), views, clicks, req.q("download") == "1")
        l.visits += visit
        return html(200, f.name, "<p id=\"visit\">Visit ${l.visits.size} recorded (${visit.device}).</p>" +
            "<img alt=\"cover\" src=\"${server.content.contentRoot(f)}cover400.jpg\">")
    }

    fun handle(req: Req): Resp {
        if (req.segs.size != 2 || req.segs[1] != "GetAnalyticsData" || req.method != "POST") return notFound()
        val b = req.json() ?: JsonObject(emptyMap())
        val a = server.data.account
        fun err(code: String) = json(jo("Success" to false, "Error" to code))
        when {
            !server.isAccessTokenValid(b.str("AccessToken")) -> return err("InvalidToken")
            a.subscriptionExpired -> return err("SubscriptionExpired")
            a.licenceExpired || !a.analyticsAvailable -> return err("AccessDenied")
        }
        val l = server.links.firstOrNull { it.id == b.str("TrackedLinkId") && !it.deleted } ?: return err("ObjectNotFound")
        val order = server.data.flipbook(l.flipbookId)?.pages?.map { it.label }.orEmpty()
        fun pageRank(p: String) = order.indexOf(p).let { if (it < 0) Int.MAX_VALUE else it }
        val (header, rows) = when (b.str("ReportName")) {
            // [page, average seconds, total seconds, views] for each page viewed
            "tracked_links_page_views_time" -> {
                val byPage = l.visits.flatMap { it.views }.groupBy { it.page }
                listOf("page", "avg_time", "total_time", "views") to byPage.keys.sortedBy(::pageRank).map { p ->
                    val v = byPage.getValue(p)
                    listOf(p, v.sumOf { it.seconds } / v.size, v.sumOf { it.seconds }, v.size)
                }
            }
            // [page, link url, clicks] for each link clicked on a page
            "tracked_links_page_link_clicks_detailed" -> {
                val byLink = l.visits.flatMap { it.clicks }.groupBy { it.page to it.url }
                listOf("page", "link_url", "clicks") to byLink.keys.sortedBy { pageRank(it.first) }.map { k ->
                    listOf(k.first, k.second, byLink.getValue(k).size)
                }
            }
            // With the device axis and no discretization: one row per visit, holding its device and
            // whether it downloaded, next to the link-wide unique pages, unique links and the
            // number of visits from other devices. Without an axis: one row of totals.
            "tracked_links_page_link_clicks_summary" -> {
                val uniqPages = l.visits.flatMap { v -> v.views.map { it.page } }.toSet().size
                val uniqLinks = l.visits.flatMap { v -> v.clicks.map { it.url } }.toSet().size
                val other = l.visits.count { it.device !in setOf("desktop", "mobile", "tablet") }
                val downloads = l.visits.count { it.download }
                val rows = if (b.obj("SecondaryAxis")?.str("Axis") == "device") {
                    l.visits.map { listOf(it.device, uniqPages, uniqLinks, other, if (it.download) 1 else 0) }
                } else if (l.visits.isEmpty()) emptyList() else listOf(listOf("all", uniqPages, uniqLinks, other, downloads))
                listOf("device", "uniq_pages", "uniq_links", "other", "download") to rows
            }
            else -> return err("ValidationFailed")
        }
        return json(jo("Header" to header, "Data" to rows, "Success" to true))
    }

    companion object {
        fun device(userAgent: String?): String {
            val ua = userAgent.orEmpty()
            return when {
                ua.contains("iPad") || ua.contains("Tablet", true) || (ua.contains("Android") && !ua.contains("Mobile")) -> "tablet"
                ua.contains("Mobi") || ua.contains("iPhone") || ua.contains("Android") -> "mobile"
                ua.contains("Windows") || ua.contains("Macintosh") || ua.contains("X11") || ua.contains("Linux") || ua.contains("CrOS") -> "desktop"
                else -> "other"
            }
        }
    }
}
