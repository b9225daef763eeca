// Stands in for the flipbook service's servers as a whole: the discovery registry (POST
// api/service/search), the push-target server (discovery name "user-push-notifications") and the
// front door routing to the stand-ins for sign-in (Auth.kt), the mobile-app API (MobileApi.kt),
// analytics (Analytics.kt) and content (Content.kt). Keeps the in-memory state (tokens, links,
// visits, push targets) and the hooks tests use to change it as the real servers' state changes.
package com.garrarix.stub

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * One stand-in server on 127.0.0.1; several may run in one JVM (port 0 = any free port), [stop]
 * frees the port. Base path per discovered service: see [SERVICE_PATHS]; besides them content/,
 * renderer/, site/ and l/ (shared link URLs).
 */
class StubServer(
    data: StubData = StubData.load(),
    val accessTokenTtlSeconds: Long = 3600,
    val signatureTtlSeconds: Long = 900,
) {
    @Volatile
    var data: StubData = data
        private set
    internal val lock = Any()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("StubServer is not started")
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    /** Like the app's own discovery constant: no trailing slash. */
    val discoveryBaseUrl: String get() = "http://127.0.0.1:$port"
    /** The app appends /account/..., /contacts?... */
    val siteBaseUrl: String get() = "http://127.0.0.1:$port/site"
    fun serviceBaseUrl(service: String): String = baseUrl + SERVICE_PATHS.getValue(service) + "/"

    fun start(port: Int = 0): StubServer {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        executor = Executors.newFixedThreadPool(8) { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---- hooks: time, tokens, data ----------------------------------------------------------

    @Volatile
    private var clockOffset = 0L
    /** The server's clock, epoch seconds. */
    fun now(): Long = System.currentTimeMillis() / 1000 + clockOffset
    internal fun nowIso(): String = iso(now())
    /** Server time passes: access tokens, content signatures and link triggers age with it. */
    fun advanceClock(seconds: Long) { clockOffset += seconds }

    data class Tokens(val token: String, val persistentToken: String)
    private val accessTokens = HashMap<String, Pair<String, Long>>() // access -> (persistent, expires)
    private val persistentTokens = HashSet<String>()

    /** What a successful sign-in on the login page does. */
    fun signIn(): Tokens = synchronized(lock) {
        val p = "pt-" + UUID.randomUUID().toString().replace("-", "")
        persistentTokens += p
        Tokens(issueAccessToken(p), p)
    }

    internal fun issueAccessToken(persistent: String): String =
        ("at-" + UUID.randomUUID().toString().replace("-", "")).also { accessTokens[it] = persistent to now() + accessTokenTtlSeconds }
    internal fun isPersistentToken(p: String?) = p != null && p in persistentTokens
    internal fun persistentFor(access: String?): String? = accessTokens[access]?.first
    fun isAccessTokenValid(token: String?): Boolean = synchronized(lock) { (accessTokens[token]?.second ?: 0) > now() }

    /** Every access token issued so far goes stale: the next call with one gets InvalidToken. */
    fun expireAccessTokens() = synchronized(lock) { accessTokens.replaceAll { _, v -> v.first to 0L } }
    /** Ends every session: a token refresh then fails, as after a password change. */
    fun revokePersistentTokens() = synchronized(lock) { persistentTokens.clear(); accessTokens.clear() }
    /** Every signed content parameter handed out so far goes stale (403 Access denied). */
    fun expireContentSignatures() = synchronized(lock) { content.rotateKey() }

    @Volatile
    private var contentHold: CountDownLatch? = null
    /** The content store's files wait, as on a slow network, until [releaseContent] (30 s at most). */
    fun holdContent() { contentHold = CountDownLatch(1) }
    fun releaseContent() { contentHold?.countDown(); contentHold = null }

    /** Changes the account, folders or flipbooks as an edit on the real service would. */
    fun updateData(transform: (StubData) -> StubData) = synchronized(lock) { data = transform(data) }
    fun setSubscriptionExpired(expired: Boolean) = updateData { it.copy(account = it.account.copy(subscriptionExpired = expired)) }
    fun setLicenceExpired(expired: Boolean) = updateData { it.copy(account = it.account.copy(licenceExpired = expired)) }
    fun setOperationMode(mode: String?) = updateData { it.copy(account = it.account.copy(operationMode = mode)) }
    fun setMinAndroidVersion(version: String?) = updateData { it.copy(account = it.account.copy(minAndroidVersion = version)) }
    fun setFlipbookState(flipbookId: String, state: String) =
        updateData { d -> d.copy(flipbooks = d.flipbooks.map { if (it.id == flipbookId) it.copy(state = state) else it }) }

    /** Publishes a change of a flipbook now: a changelog entry with [parts] ("Source", "Name", ...). */
    fun publishChange(flipbookId: String, vararg parts: String) = updateData { d ->
        d.copy(flipbooks = d.flipbooks.map { f ->
            if (f.id != flipbookId) f else f.copy(
                modifiedAt = nowIso(), changelog = f.changelog + Change(nowIso(), parts.toList()),
                contentVersion = f.contentVersion + if ("Source" in parts) 1 else 0,
            )
        })
    }

    // ---- links, visits, push targets --------------------------------------------------------

    internal val links: MutableList<LinkState> = data.links.mapTo(ArrayList()) { LinkState.from(it, this) }
    fun linkIds(): List<String> = synchronized(lock) { links.filter { !it.deleted }.map { it.id } }
    /** The shared URL of a link; a GET of it records a visit. */
    fun linkUrl(linkId: String): String? = synchronized(lock) { links.firstOrNull { it.id == linkId }?.let { shortUrl(it.urlName) } }
    fun visitCount(linkId: String): Int = synchronized(lock) { links.firstOrNull { it.id == linkId }?.visits?.size ?: 0 }
    internal fun shortUrl(urlName: String) = baseUrl + "l/" + urlName

    data class PushTarget(val platform: String, val deviceId: String, val deviceName: String?, val token: String, val userId: Int)
    private val pushTargets = LinkedHashMap<String, PushTarget>()
    /** Registered push targets by device id. */
    fun pushTargets(): Map<String, PushTarget> = synchronized(lock) { LinkedHashMap(pushTargets) }

    private val log = Collections.synchronizedList(ArrayList<String>())
    /** "METHOD /path?query" of every request, oldest first. */
    fun requestLog(): List<String> = synchronized(log) { ArrayList(log) }
    /** Requests whose path is [path] or ends with "/[path]", e.g. "profile" or "mobile-app-api/links". */
    fun requestCount(path: String): Int = requestLog().map { it.substringAfter(' ').substringBefore('?').trim('/') }
        .count { it == path.trim('/') || it.endsWith("/" + path.trim('/')) }
    fun resetRequestLog() = log.clear()

    // ---- HTTP -------------------------------------------------------------------------------

    private val auth = Auth(this)
    private val mobile = MobileApi(this)
    private val analytics = Analytics(this)
    internal val content = Content(this)

    private fun handle(ex: HttpExchange) {
        val resp = try {
            val path = ex.requestURI.rawPath.replace(Regex("/{2,}"), "/")
            log += "${ex.requestMethod} $path" + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
            val req = Req(ex.requestMethod.uppercase(), path, parseQuery(ex.requestURI.rawQuery), ex.requestHeaders, ex.requestBody.readBytes())
            if (req.segs.firstOrNull() == "content") contentHold?.await(30, TimeUnit.SECONDS)
            synchronized(lock) { route(req) }
        } catch (e: Exception) {
            Resp(500, "text/plain", "Stub server error: $e".toByteArray())
        }
        try {
            resp.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
            ex.responseHeaders.add("Content-Type", resp.type)
            val len = if (ex.requestMethod == "HEAD" || resp.body.isEmpty()) -1L else resp.body.size.toLong()
            ex.sendResponseHeaders(resp.status, len)
            if (len > 0) ex.responseBody.write(resp.body)
        } finally {
            ex.close()
        }
    }

    private fun route(req: Req): Resp = when (req.segs.firstOrNull()) {
        "api" -> if (req.path == "/api/service/search" && req.method == "POST") discovery(req) else notFound()
        "logon-ui", "logon2", "site" -> auth.handle(req)
        "mobile-app-api" -> mobile.handle(req)
        "analytics" -> analytics.handle(req)
        "l" -> analytics.visit(req)
        "push" -> push(req)
        "content-access", "content", "renderer" -> content.handle(req)
        else -> notFound()
    }

    /** Answers each requested service with one plain-http endpoint on this server, echoing the request. */
    private fun discovery(req: Req): Resp = json(jo("Responses" to (req.json()?.get("Services") as? JsonArray).orEmpty().map { r ->
        val o = r as? JsonObject ?: JsonObject(emptyMap())
        val path = SERVICE_PATHS[o.str("Service")]?.takeIf { o.str("Subsystem") in setOf("generic", "FBOnline") }
        jo(
            "Request" to o, "Success" to (path != null),
            "Services" to listOfNotNull(path?.let {
                jo("Service" to o.str("Service"), "Subsystem" to o.str("Subsystem"), "Identity" to "stub-$it",
                    "Endpoints" to listOf(jo("ThinClientHost" to "127.0.0.1:$port", "Path" to it, "Security" to "ssl_unsupported")))
            }),
            "Timestamp" to nowIso(), "Errors" to if (path == null) "ServiceNotFound" else null,
        )
    }))

    /** PUT / DELETE push/target/{platform}/FBOnlineClient?device-id=D&device-name=N, header accesstoken, PUT body "token". */
    private fun push(req: Req): Resp {
        val s = req.segs
        if (s.size != 4 || s[1] != "target" || s[3] != "FBOnlineClient") return notFound()
        fun err(code: String) = json(jo("Success" to false, "Error" to jo("Code" to code)))
        val device = req.q("device-id") ?: return err("DeviceIdRequired")
        when {
            s[2] != "android" && s[2] != "ios" -> return err("UnknownPlatform")
            !isAccessTokenValid(req.header("accesstoken")) -> return err("InvalidToken")
            req.method == "DELETE" -> pushTargets.remove(device)
            req.method == "PUT" -> {
                val token = runCatching { (StubData.json.parseToJsonElement(req.text) as JsonPrimitive).content }.getOrNull()
                    ?.takeIf { it.isNotBlank() } ?: return err("TokenRequired")
                pushTargets[device] = PushTarget(s[2], device, req.q("device-name"), token, data.account.id)
            }
            else -> return Resp(405, "text/plain", "Method not allowed".toByteArray())
        }
        return json(jo("Success" to true))
    }

    companion object {
        /** Discovery service name -> path segment of its base on this server. */
        val SERVICE_PATHS = mapOf(
            "logon-ui" to "logon-ui", "logon2" to "logon2", "user-push-notifications" to "push",
            "mobile-app-api" to "mobile-app-api", "analytics-data" to "analytics", "ContentAccessPolicyGenerator" to "content-access",
        )
    }
}

// ---- shared helpers ----------------------------------------------------------------------------

internal class Req(val method: String, val path: String, val query: Map<String, List<String>>, val headers: Headers, val body: ByteArray) {
    val segs: List<String> = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it, Charsets.UTF_8) }
    val text: String get() = body.toString(Charsets.UTF_8)
    fun q(name: String): String? = query[name]?.firstOrNull()
    fun header(name: String): String? = headers.getFirst(name)
    fun json(): JsonObject? = runCatching { StubData.json.parseToJsonElement(text).jsonObject }.getOrNull()
}

internal class Resp(val status: Int, val type: String, val body: ByteArray, val headers: Map<String, String> = emptyMap())

internal fun parseQuery(raw: String?): Map<String, List<String>> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
    .map { URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8) }
    .groupBy({ it.first }, { it.second })

internal fun json(e: JsonElement) = Resp(200, "application/json", e.toString().toByteArray())
internal fun notFound() = Resp(404, "text/plain", "Not found".toByteArray())
internal fun html(status: Int, title: String, body: String) = Resp(status, "text/html; charset=utf-8",
    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
        "<title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>$body</body></html>").toByteArray())
internal fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/** Kotlin values (null, String, Number, Boolean, Map, Iterable, JsonElement) to JSON. */
internal fun jv(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.filter { it.value != null }.associate { it.key.toString() to jv(it.value) })
    is Iterable<*> -> JsonArray(v.map(::jv))
    else -> JsonPrimitive(v.toString())
}

/** A JSON object of the non-null pairs, in order. */
internal fun jo(vararg p: Pair<String, Any?>): JsonObject = jv(mapOf(*p)) as JsonObject

internal fun JsonObject.str(k: String): String? = (this[k] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
internal fun JsonObject.int(k: String): Int? = str(k)?.toDoubleOrNull()?.toInt()
internal fun JsonObject.dbl(k: String): Double? = str(k)?.toDoubleOrNull()
internal fun JsonObject.bool(k: String): Boolean? = str(k)?.toBooleanStrictOrNull()
internal fun JsonObject.obj(k: String): JsonObject? = this[k] as? JsonObject
internal fun JsonArray?.strings(): List<String?> = orEmpty().map { (it as? JsonPrimitive)?.takeIf { p -> p !is JsonNull }?.content }

private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
internal fun iso(epochSeconds: Long): String = LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC).format(ISO)
/** The first 19 characters ("yyyy-MM-ddTHH:mm:ss", UTC) as epoch seconds; null when unreadable. */
internal fun parseIso(s: String?): Long? = s?.takeIf { it.length >= 19 }
    ?.let { runCatching { LocalDateTime.parse(it.substring(0, 19), ISO).toEpochSecond(ZoneOffset.UTC) }.getOrNull() }
