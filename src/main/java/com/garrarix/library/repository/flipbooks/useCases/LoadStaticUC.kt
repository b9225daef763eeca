/*
 * Downloads a renderer's static bundle as dist.zip over HTTP, unpacks it into
 * downloads/static/<version> in the shared VFS, then records the version in the asset repository
 * and the path in key-value storage. invoke uses the debug URL under the version "debug" when
 * storage returns one, otherwise the given version and path. A load is skipped when the saved path
 * for that version matches and the key files exist.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainState
import com.soywiz.korio.file.std.openAsZip
import com.soywiz.korio.file.VfsFile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LoadStaticUC(
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository,
    private val keyValueStorage: KeyValueStorage,
    private val httpClient: HttpClient,
    state: FlipbookDomainState,
) {

    private val vfs: VfsFile = state.vfs

    /**
     * The mutex lives in the companion object, so loads from every instance run one at a time and
     * never write the same download folders together.
     */
    suspend operator fun invoke(rendererVersion: String, rendererPath: String) {
        mutex.withLock {
            val debugUrl = keyValueStorage.getDebugUrlIfDebugMode()
            if (debugUrl != null) {
                loadStatic(staticVersion = "debug", staticPath = debugUrl, isDebugDownloading = true)
            } else {
                loadStatic(staticVersion = rendererVersion, staticPath = rendererPath)
            }
        }
    }

    private suspend fun loadStatic(
        staticVersion: String,
        staticPath: String,
        isDebugDownloading: Boolean = false,
    ) {
        // A debug download gets a null saved path, so it never takes the early return and always
        // downloads again.
        val savedRenderPath = if (isDebugDownloading) null else keyValueStorage.getSavedRenderPath(staticVersion)
        if (!savedRenderPath.isNullOrEmpty() &&
            savedRenderPath == staticPath &&
            vfs.containsNecessaryFiles(staticVersion)
        ) {
            return
        }

        vfs.mkdir()

        vfs["downloads"].mkdir()
        vfs["downloads"]["static"].mkdir()
        // Deleting and recreating the version folder drops files from an earlier or partial
        // extraction before unpacking.
        vfs["downloads"]["static"][staticVersion].delete()
        vfs["downloads"]["static"][staticVersion].mkdir()

        val routeDividerIndex = staticPath.lastIndexOf("/")
        val distPath = if (staticPath.last() == '/') {
            staticPath + "dist.zip"
        } else {
            staticPath.slice(0..routeDividerIndex) + "dist.zip"
        }
        val distArray: ByteArray = httpClient.get(distPath).body()
        vfs["downloads"]["dist.zip"].writeBytes(distArray)

        val zip = vfs["downloads"]["dist.zip"].openAsZip()
        val staticDirectory = vfs["downloads"]["static"][staticVersion]
        zip.listRecursiveSimple().forEach {
            val filePath = it.path.drop(1) // for removing leading slash
            // Any entry with a ".." segment, or one that resolves outside the version folder,
            // stops the whole extraction.
            if (!staticDirectory.containsEntryPath(filePath)) {
                throw IllegalStateException("Unable to extract dist.zip")
            }
            if (it.isDirectory()) {
                staticDirectory[filePath].mkdir()
            } else {
                zip[filePath].copyTo(staticDirectory[filePath])
            }
        }

        // The folder was emptied earlier, so holding fewer entries than the archive means some
        // were not written.
        if (staticDirectory.listRecursiveSimple().size < zip.listRecursiveSimple().size) {
            throw IllegalStateException("Unable to extract dist.zip")
        }

        vfs["downloads"]["dist.zip"].writeBytes(byteArrayOf()) // empty the downloaded archive as no longer needed
        // The version is recorded only after a full extraction, so a failed run leaves no saved
        // path and the next call downloads again.
        flipbookAssetEntityRepository.upsertStatic(staticVersion)
        keyValueStorage.addRenderPath(staticPath, staticVersion)
    }

    private fun VfsFile.containsEntryPath(entryPath: String): Boolean {
        if (entryPath.split('/', '\\').any { it == ".." }) {
            return false
        }
        // Comparing against base plus "/" keeps "/s/v1" from matching "/s/v10".
        val basePath = path.trimEnd('/')
        val targetPath = this[entryPath].path
        return targetPath == basePath || targetPath.startsWith("$basePath/")
    }

    private suspend fun VfsFile.containsNecessaryFiles(staticVersion: String): Boolean {
        val staticDirectory = this["downloads"]["static"][staticVersion]
        if (!staticDirectory.exists()) {
            return false
        }
        if (!staticDirectory["mobile-app"].exists()) {
            return false
        }
        if (!staticDirectory["mobile-app"]["index.html"].exists()) {
            return false
        }
        return staticDirectory["mobile-app"]["download-adapter.js"].exists()
    }

    companion object {
        private val mutex = Mutex()
    }
}
