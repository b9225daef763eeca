/*
 * Writes one asset's bytes under downloads/assets/<flipbook id>/<version uuid>/ in the
 * repository's virtual file system, after rejecting any destination with a ".." segment and
 * creating its parent folders.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.sqldelight.discovery.entity.FlipbookEntity

internal class AssetWriter(
    private val repository: FlipbookDomainRepository,
    private val flipbook: FlipbookEntity,
    private val flipbookVersionUuid: String,
    private val dst: String,
    private val resource: ByteArray
) {

    suspend fun write(): Long {
        // Splitting on both slash kinds catches ".." whichever separator the path uses.
        require(dst.split('/', '\\').none { it == ".." }) { "Invalid asset path: $dst" }
        val dstFile =
            repository.vfs["downloads"]["assets"][flipbook.id][flipbookVersionUuid]
        // Creates each parent directory of dst, one level at a time
        (listOf("") + dst.split("/").dropLast(1))
            .reduce { path, it ->
                val dirStr = path + (if (path == "") "" else "/") + it
                dstFile[dirStr].mkdir()
                dirStr
            }
        return dstFile[dst]
            .writeBytes(resource)
    }

}
