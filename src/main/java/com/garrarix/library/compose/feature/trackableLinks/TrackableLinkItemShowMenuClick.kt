/*
 * A callable that takes an Offset and, on tablets, only sets a shared state flag to show an
 * options menu. Otherwise it passes the link's fields to a callback.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink

internal class TrackableLinkItemShowMenuClick(
    private val isTablet: Boolean,
    private val onShowMenuClick: (String, String, String, String, Boolean, Boolean) -> Unit,
    private val link: TrackableLink,
    private val isShowOptionMenu: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        if (isTablet) {
            isShowOptionMenu.value = true
        } else {
            // The argument order must match the callback's six parameters. The last Boolean is
            // isUnavailable negated.
            onShowMenuClick(
                link.flipbookHash,
                link.trackableLinkName,
                link.linkUrl,
                link.id,
                link.isActive,
                !link.isUnavailable
            )
        }
    }
}
