/*
 * Holds the working state for flipbook handling: a local virtual file system rooted at
 * GarrarixDir.shared.path, plus mutable maps keyed by string that hold asset credentials,
 * JavaScript engines and integer counts. The companion object gathers the fixed file and folder
 * names, relative paths, a local address and a logging switch.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.soywiz.korio.file.VfsFile
import com.soywiz.korio.file.std.localVfs
import dev.icerock.moko.javascript.JavaScriptEngine

class FlipbookDomainState {
    //file system vfs
    val vfs: VfsFile = localVfs(GarrarixDir.shared.path)

    // key - flipbook id
    val flipbookCredentials = mutableMapOf<String, FlipbookAssetsCredentials>()

    //key - flipbook id
    val flipbookJsEngines: MutableMap<String, JavaScriptEngine> = mutableMapOf()

    /**
     * Holds a count per key; a key with no entry is absent rather than stored as zero.
     */
    val accessDeniedCounts: MutableMap<String, Int> = mutableMapOf()

    companion object {
        const val INDEX_HTML_NAME = "index.html"
        const val DIST_ZIP_NAME = "dist.zip"
        const val PAGER_JSON_NAME = "pager.json"
        const val PAGER_JSON_RELATIVE_PATH = "common/pager.json"
        const val PROGRESS_JSON_NAME = "progress.json"
        const val DOWNLOAD_ADAPTER_NAME = "download-adapter.js"
        const val STATIC_FOLDER_NAME = "static"
        const val ASSETS_FOLDER_NAME = "assets"
        const val RESOURCES_FOLDER_NAME = "downloads"
        const val PRELOAD_CONFIG_JSON_NAME = "preloaderConfig.json"
        const val SKIN_CONFIG_JSON_NAME = "skinConfig.json"
        const val MOBILE_APP_NAME = "mobile-app"
        const val DEBUG_VERSION = "debug"
        const val WORKSPACE_JSON_NAME = "workspace.json"
        // Built at compile time from WORKSPACE_JSON_NAME, so it resolves to html/workspace.json.
        const val WORKSPACE_JSON_RELATIVE_PATH = "html/$WORKSPACE_JSON_NAME"
        const val LOCALHOST_ADDRESS = "http://localhost:8080/"
        const val LOGGING_ENABLED = false
    }
}
