package com.garrarix.app.feature.viewFlipbook

import android.content.Context
import com.garrarix.library.repository.flipbooks.GarrarixDir
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream

/**
 * Serves the downloaded flipbook files over http://localhost:<port>/ for the viewer's web view: the
 * path of a request is the path of the file under the app's data folder (GarrarixDir.path), e.g.
 * /downloads/assets/<flipbook id>/<version>/index.html.
 */
class LocalWebServer(private val context: Context, port: Int) : NanoHTTPD(HOST, port) {

    override fun serve(session: IHTTPSession): Response {
        val root = GarrarixDir.shared.path.ifEmpty { context.applicationInfo.dataDir }
        val file = File(root, session.uri.trimStart('/')).canonicalFile
        if (!file.isFile || !file.path.startsWith(File(root).canonicalPath + File.separator)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
        }
        return newFixedLengthResponse(
            Response.Status.OK,
            getMimeTypeForFile(file.name),
            FileInputStream(file),
            file.length()
        )
    }

    companion object {
        private const val HOST = "localhost"
    }
}
