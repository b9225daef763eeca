/*
 * Maps a possibly null folder to its id, giving null for null.
 */
package com.garrarix.library.feature.flipbooks.presentation

import com.garrarix.library.feature.folders.models.Folder

private object FolderIdMapper : (Folder?) -> String? {
    override fun invoke(folder: Folder?): String? = folder?.id
}
