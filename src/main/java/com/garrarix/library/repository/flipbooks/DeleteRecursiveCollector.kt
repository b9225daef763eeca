/*
 * Deletes each file emitted into it: directories go to the repository's recursive delete so their
 * contents are removed, and other entries are deleted directly.
 */
package com.garrarix.library.repository.flipbooks

import com.soywiz.korio.file.VfsFile

import kotlinx.coroutines.flow.FlowCollector

private class DeleteRecursiveCollector(private val repository: FlipbookDomainRepository) :
    FlowCollector<VfsFile> {

    override suspend fun emit(value: VfsFile) {
        if (value.isDirectory())
            repository.deleteRecursive(value)
        else
            value.delete()
    }

}
