/*
 * Builds an index.html for one flipbook version. It reads the renderer's template from the static
 * downloads folder, fills its placeholders with local-server URLs and fixed colours, and writes
 * the result into that version's assets folder. The version UUID comes from the caller, or from
 * the repository when the caller gives none.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainState
import com.soywiz.korio.lang.UTF8
import com.soywiz.korio.lang.toByteArray

class GenerateIndexHtmlUC(
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository,
    flipbookDomainState: FlipbookDomainState
) {
    private val vfs = flipbookDomainState.vfs

    suspend operator fun invoke(
        flipbookId: String,
        rendererVersion: String,
        flipbookVersionUuid: String? = null
    ) {
        // Without an explicit UUID, the stored version is looked up, and the !! throws if the
        // repository returns null.
        val versionUuid = flipbookVersionUuid
            ?: actualFlipbookVersionEntityRepository.getVersionUuid(flipbookId)!!
        val assetsDir = vfs["downloads"]["assets"][flipbookId][versionUuid]
        val staticPath = "http://localhost:8080/downloads/static/$rendererVersion/"
        val assetsPath = "http://localhost:8080/downloads/assets/$flipbookId/$versionUuid/"
        // Fill the template placeholders of the renderer's index.html
        val indexHtml = vfs["downloads"]["static"][rendererVersion]["mobile-app"]["index.html"]
            .readString(UTF8)
            .replace("{%STATIC_PATH%}", staticPath)
            .replace("{%ASSETS_PATH%}", assetsPath)
            .replace("{%BASE_URL%}", assetsPath)
            .replace("{%ICON_COLOR%}", "#1A87E5")
            .replace("{%HEADER_COLOR%}", "#F7F7F7")
            .replace("{%HEADER_TEXT_COLOR%}", "#000000")
        // The page is encoded as UTF-8, the same encoding used to read the template, and written
        // beside that version's assets.
        assetsDir["index.html"].writeBytes(indexHtml.toByteArray(UTF8))
    }
}
