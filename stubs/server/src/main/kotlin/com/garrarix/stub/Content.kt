// Stands in for the flipbook service's content servers: the access-policy generator (discovery
// name "ContentAccessPolicyGenerator": signed parameters for a flipbook's hash), the content store
// (content/{hash}/...: pager.json, workspace.json, search index, cover, page, thumbnail and
// customization files, which need those signed parameters, except the public cover) and the
// renderer store (renderer/{version}/dist.zip, built in memory from the resources next to this file).
package com.garrarix.stub

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URI
import java.security.SecureRandom
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO
import kotlinx.serialization.json.JsonObject

internal class Content(private val server: StubServer) {
    private var keyGeneration = 1
    private var secret = newSecret()

    fun contentRoot(f: Flipbook) = "${server.baseUrl}content/${f.hashId}/"
    fun customRoot(f: Flipbook) = "${contentRoot(f)}CustomizationFiles/"
    fun canonicalLink(f: Flipbook) = "${server.siteBaseUrl}/view/${f.hashId}"
    private fun rendererPath(f: Flipbook) = "${server.baseUrl}renderer/${f.rendererVersion}/index.html"

    /** Configuration text: numerationOffset, customContentPath and toc.url ("null" when there is none). */
    fun configuration(f: Flipbook): String = jo(
        "numerationOffset" to f.numerationOffset,
        "customContentPath" to if (f.customContent.isEmpty()) "null" else customRoot(f) + "content.json",
        "toc" to jo("url" to if (f.toc.isEmpty()) "null" else customRoot(f) + "toc.json"),
    ).toString()

    fun publication(f: Flipbook): JsonObject = jo(
        "Id" to f.id, "EditorVersion" to "1", "Folder" to f.folder, "ContentVersion" to f.contentVersion.toString(),
        "Name" to f.name, "Description" to f.description, "HashId" to f.hashId,
        "ContentRoot" to contentRoot(f), "CustomizationContentRoot" to customRoot(f),
        "ModificationTime" to f.modifiedAt, "CreationTime" to f.createdAt, "CanonicalLink" to canonicalLink(f),
        "PlatformVersion" to 1, "TotalPages" to f.pages.size, "Configuration" to configuration(f),
        "PageNumbers" to f.pages.map { it.label }, "RendererVersion" to f.rendererVersion, "RendererPath" to rendererPath(f),
        "State" to f.state,
        "Changelog" to jo("Changes" to f.changelog.map { jo("Timestamp" to it.timestamp, "ChangedParts" to it.parts) }),
    )

    fun handle(req: Req): Resp = when (req.segs[0]) {
        "content-access" -> if (req.segs.size == 1 && req.method == "GET") policy(req) else notFound()
        "content" -> file(req)
        else -> renderer(req)
    }

    /** Makes every signature handed out so far stale (the next content request with one gets 403). */
    fun rotateKey() {
        keyGeneration++
        secret = newSecret()
    }

    private fun keyId() = "stub-key-$keyGeneration"

    /** GET ?hid=HASH&accessToken=T -> two signed entries: the content root and its CustomizationFiles. */
    private fun policy(req: Req): Resp {
        val a = server.data.account
        fun err(code: String) = json(jo("Success" to false, "Error" to code))
        when {
            !server.isAccessTokenValid(req.q("accessToken")) -> return err("InvalidToken")
            a.subscriptionExpired -> return err("SubscriptionExpired")
            a.licenceExpired -> return err("AccessDenied")
        }
        val f = server.data.flipbookByHash(req.q("hid"))?.takeIf { !it.state.contains("Deleted") } ?: return err("ObjectNotFound")
        val expires = server.now() + server.signatureTtlSeconds
        fun entry(root: String): JsonObject {
            val policy = b64("""{"Resource":"$root*","Expires":$expires}""".toByteArray())
            return jo("KeyId" to keyId(), "PathPrefix" to "$root*", "Policy" to policy, "Signature" to sign(policy))
        }
        return json(jo("Success" to true, "Data" to listOf(entry(contentRoot(f)), entry(customRoot(f)))))
    }

    private fun sign(policy: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(secret, "HmacSHA256"))
        return b64(mac.doFinal(policy.toByteArray()))
    }

    /** The request carries Policy, Signature and Key-Pair-Id of the current key, unexpired, covering its path. */
    private fun signed(req: Req): Boolean {
        val policy = req.q("Policy") ?: return false
        if (req.q("Key-Pair-Id") != keyId() || req.q("Signature") != sign(policy)) return false
        val p = runCatching { StubData.json.parseToJsonElement(String(Base64.getUrlDecoder().decode(policy))) as JsonObject }.getOrNull() ?: return false
        val expires = p.str("Expires")?.toLongOrNull() ?: return false
        val prefix = runCatching { URI(p.str("Resource").orEmpty().removeSuffix("*")).path }.getOrNull() ?: return false
        return expires > server.now() && req.path.startsWith(prefix)
    }

    private fun file(req: Req): Resp {
        val f = server.data.flipbookByHash(req.segs.getOrNull(1))?.takeIf { !it.state.contains("Deleted") } ?: return notFound()
        val rest = req.segs.drop(2).joinToString("/")
        fun png(color: String, w: Int, h: Int) = Resp(200, "image/png", image(color, w, h, "png"))
        if (rest == "cover400.jpg") return Resp(200, "image/jpeg", image(shade(f.pages.firstOrNull()?.color ?: f.color, f), 90, 120, "jpg"))
        if (!signed(req)) return Resp(403, "text/plain", "Access denied: missing, invalid or expired signature".toByteArray())
        val n = rest.substringAfter('/').removeSuffix(".png").toIntOrNull()?.takeIf { it in 1..f.pages.size }
        val custom = f.customContent.firstOrNull { "CustomizationFiles/" + it.file == rest }
        return when {
            rest == "common/pager.json" -> json(jo(
                "format" to "stub-pager/1", "publication" to f.id, "contentVersion" to f.contentVersion, "pageWidth" to 150, "pageHeight" to 200,
                "pages" to f.pages.mapIndexed { i, p -> jo("number" to i + 1, "label" to p.label, "image" to "pages/${i + 1}.png", "thumb" to "thumbs/${i + 1}.png") },
            ))
            rest == "html/workspace.json" -> json(jo(
                "title" to f.name, "search" to jo("enabled" to f.search, "index" to if (f.search) "common/search.json" else null),
                "toc" to jo("enabled" to f.toc.isNotEmpty()), "components" to jo("thumbnails" to f.thumbnails),
                "background" to "common/background.png", "skin" to jo("accentColor" to f.color, "pageBackground" to "#FFFFFF"),
                "preloader" to jo("enabled" to true, "color" to f.color, "title" to f.name),
            ))
            rest == "common/search.json" && f.search -> json(jo("pages" to f.pages.map { jo("page" to it.label, "text" to it.text) }))
            rest == "common/background.png" -> png(f.color, 8, 8)
            rest.startsWith("pages/") && n != null -> png(shade(f.pages[n - 1].color, f), 150, 200)
            rest.startsWith("thumbs/") && n != null -> png(shade(f.pages[n - 1].color, f), 30, 40)
            rest == "CustomizationFiles/content.json" && f.customContent.isNotEmpty() ->
                json(jo("content" to f.customContent.map { jo("page" to it.page, "file" to it.file) }))
            rest == "CustomizationFiles/toc.json" && f.toc.isNotEmpty() -> json(jo("items" to f.toc.map { jo("title" to it.title, "page" to it.page) }))
            custom != null -> png(custom.color, 24, 24)
            else -> notFound()
        }
    }

    /** renderer/{version}/dist.zip (mobile-app/index.html + mobile-app/download-adapter.js), or the bare template. */
    private fun renderer(req: Req): Resp {
        val version = req.segs.getOrNull(1)
        if (req.segs.size != 3 || server.data.flipbooks.none { it.rendererVersion == version }) return notFound()
        val index = resource("index.html").replace("{%RENDERER_VERSION%}", version!!)
        if (req.segs[2] == "index.html") return Resp(200, "text/html; charset=utf-8", index.toByteArray())
        if (req.segs[2] != "dist.zip") return notFound()
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { z ->
            for ((name, text) in listOf("" to "", "index.html" to index, "download-adapter.js" to resource("download-adapter.js"))) {
                z.putNextEntry(ZipEntry("mobile-app/$name"))
                z.write(text.toByteArray())
                z.closeEntry()
            }
        }
        return Resp(200, "application/zip", out.toByteArray())
    }

    /** Page colours darken with each published Source change, so a new content version looks different. */
    private fun shade(color: String, f: Flipbook): String {
        var c = Color.decode(color)
        repeat((f.contentVersion - 1).coerceIn(0, 3)) { c = c.darker() }
        return "#%02X%02X%02X".format(c.red, c.green, c.blue)
    }

    companion object {
        init { System.setProperty("java.awt.headless", "true") }

        fun resource(name: String): String =
            Content::class.java.getResource("/com/garrarix/stub/renderer/$name")!!.readText()

        /** A solid-colour image; format "png" or "jpg". */
        fun image(color: String, w: Int, h: Int, format: String): ByteArray {
            val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
            val g = img.createGraphics()
            g.color = runCatching { Color.decode(color) }.getOrDefault(Color.GRAY)
            g.fillRect(0, 0, w, h)
            g.dispose()
            return ByteArrayOutputStream().also { ImageIO.write(img, format, it) }.toByteArray()
        }

        private fun b64(b: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(b)
        private fun newSecret() = ByteArray(32).also { SecureRandom().nextBytes(it) }
    }
}
