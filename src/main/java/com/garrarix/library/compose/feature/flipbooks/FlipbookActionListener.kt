/*
 * Five callbacks, one each for the create, download, update, open and delete actions.
 */
package com.garrarix.library.compose.feature.flipbooks

interface FlipbookActionListener {
    fun onCreateClick()
    fun onDownloadClick()
    fun onUpdateClick()
    fun onOpenClick()
    fun onDeleteClick()
}
