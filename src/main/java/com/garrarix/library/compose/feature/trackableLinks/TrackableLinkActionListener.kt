/*
 * Declares seven no-argument callbacks, one for each link action, for a host to implement.
 */
package com.garrarix.library.compose.feature.trackableLinks

interface TrackableLinkActionListener {

    fun onEditSettingClick()

    fun onCopyLinkClick()
    fun onShareClick()

    fun onReplicateClick()

    fun onEnableClick()
    fun onDisableClick()

    fun onDeleteClick()
}
