/*
 * Builds one JavaScript engine per flipbook, caches it, and returns it on later calls. The engine
 * holds a renderer script read from local storage and a DownloadAdapter built from JSON fetched
 * over HTTP. The engine cache, credentials and access-denied counters are maps taken from the
 * shared FlipbookDomainState, so other holders of that state see the same entries. invoke first
 * makes sure credentials exist for the flipbook's hashId, because downloadString reads them with a
 * non-null assertion. When access is denied, downloadString refreshes the credentials and calls
 * itself again.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.repository.flipbooks.FlipbookDomainState
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toString
import dev.icerock.moko.javascript.JavaScriptEngine
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class GetJsEngineUC(
    private val screenInfoProvider: ScreenInfoProvider,
    private val flipbooksEntityRepository: FlipbooksEntityRepository,
    private val updateAssetCredentialsUC: UpdateAssetCredentialsUC,
    private val httpClient: HttpClient,
    private val json: Json,
    flipbookDomainState: FlipbookDomainState
) {
    /**
     * These are references to the maps in FlipbookDomainState, so writes here change the shared
     * state.
     */
    private val flipbookJsEngines: MutableMap<String, JavaScriptEngine> =
        flipbookDomainState.flipbookJsEngines
    private val flipbookCredentials: Map<String, FlipbookAssetsCredentials> =
        flipbookDomainState.flipbookCredentials
    private val accessDeniedCounts: MutableMap<String, Int> =
        flipbookDomainState.accessDeniedCounts

    private val vfs: VfsFile = flipbookDomainState.vfs

    suspend operator fun invoke(flipbookId: String): JavaScriptEngine {
        flipbookJsEngines[flipbookId]?.let {
            return it
        }
        val flipbook = flipbooksEntityRepository.getById(flipbookId)
            ?: error("Flipbook $flipbookId not found")
        val downloadedFlipbook = flipbooksEntityRepository.getDownloadedById(flipbookId)
        val rendererVersion =
            downloadedFlipbook?.staticVersion ?: error("Renderer version is not saved for flipbook ${flipbook.id}")

        val hashId = flipbook.hashId!!

        // Credentials must exist before any download, since downloadString throws a
        // NullPointerException if the hashId has no entry.
        if (flipbookCredentials[hashId] == null) {
            updateAssetCredentialsUC(hashId)
        }

        val contentRoot = flipbook.contentRoot
        val pagerJSON = toJsonLiteral(downloadString("${contentRoot}common/pager.json", hashId, false))
        val workspaceJSON = toJsonLiteral(downloadString("${contentRoot}html/workspace.json", hashId, false))
        var publicationConfigurationJSON: String = flipbook.configuration
        val rawConfigurationJSON = json.parseToJsonElement(publicationConfigurationJSON).jsonObject
        // The value is Any because it holds either the text "[]" or a JsonElement, and both become
        // JSON text when interpolated into the script.
        var customContentArray: Any = "[]"
        // The configuration may hold the literal string "null" instead of a missing value
        val customContentPath: String? = rawConfigurationJSON["customContentPath"]?.jsonPrimitive?.content
        if (customContentPath != null && customContentPath != "null") {
            val customContentDownloaded = downloadString(customContentPath, hashId, true)
            // If the response has no "content" key, this falls back to "[]". A body that is not a
            // JSON object throws here.
            customContentArray = Json.parseToJsonElement(customContentDownloaded).jsonObject["content"] ?: "[]"
        }

        var customTocJSON: String? = null
        val tocUrl = (rawConfigurationJSON["toc"] as? JsonObject)
            ?.get("url")
            ?.jsonPrimitive?.content
        if (tocUrl != null && tocUrl != "null") {
            customTocJSON = toJsonLiteral(downloadString(tocUrl, hashId, true))
        }

        val jsEngine = JavaScriptEngine()

        // The renderer script comes from local storage under the saved static version, so it must
        // already have been downloaded.
        val rendererFile =
            vfs["downloads"]["static"][rendererVersion]["mobile-app"]["download-adapter.js"]
        val rendererJS = rendererFile.readString(UTF8)
        jsEngine.evaluate(rendererJS)

        val deviceScreenSize = withContext(Dispatchers.Main) {
            screenInfoProvider.screenMaxDimension
        }

        // The adapter's options are built as source text of a JavaScript object literal. Each
        // value is JSON text, which is also a valid JavaScript expression. The customTocJSON key
        // is left out entirely when there is no toc URL.
        val downloader =
            jsEngine.evaluate(
                "(new DownloadAdapter.default({pagerJSON: $pagerJSON," +
                        "workspaceJSON: $workspaceJSON," +
                        "publicationConfigurationJSON: $rawConfigurationJSON,${
                            if (customTocJSON != null) {
                                "customTocJSON: $customTocJSON,"
                            } else ""
                        }" +
                        "customContentArray: $customContentArray," +
                        "deviceScreenSize: $deviceScreenSize}))"
            )
        // Binding the adapter as "downloader" lets later scripts evaluated on this engine reach it
        // by that name.
        jsEngine.setContextObjects("downloader" to downloader)
        // The engine is cached only after every step succeeds, so a failure leaves no entry and
        // the next call builds it again.
        flipbookJsEngines[flipbookId] = jsEngine
        return jsEngine
    }

    /**
     * Parsing and re-serializing makes malformed content fail here instead of inside the evaluated
     * script.
     */
    private fun toJsonLiteral(source: String): String =
        json.parseToJsonElement(source).toString()

    private suspend fun downloadString(
        url: String,
        flipbookHashId: String,
        isCustomString: Boolean
    ): String {
        val credential: FlipbookAssetsCredentials = flipbookCredentials[flipbookHashId]!!
        val params = if (isCustomString) credential.customParams else credential.params
        return try {
            httpClient.get("$url$params").body<ByteArray>().toString(UTF8)
        } catch (e: Throwable) {
            // The counter is shared per hashId across calls. Starting from 0, ten denials are
            // retried and the eleventh is rethrown. After that the counter stays at 10, so the
            // next denial for this hashId is rethrown at once until some download succeeds.
            val tries = accessDeniedCounts[flipbookHashId] ?: 0
            // Refresh the credentials and retry while access is denied, at most 10 times
            if (e.message?.contains("Access denied", true) == true && tries < 10) {
                accessDeniedCounts[flipbookHashId] = tries + 1
                updateAssetCredentialsUC(flipbookHashId)
                downloadString(url, flipbookHashId, isCustomString)
            } else {
                throw e
            }
        }.also {
            // Any success resets the counter, including in each outer frame once a recursive retry
            // returns.
            accessDeniedCounts[flipbookHashId] = 0
        }

    }
}
