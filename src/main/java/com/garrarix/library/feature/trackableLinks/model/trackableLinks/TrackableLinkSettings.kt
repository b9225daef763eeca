/*
 * Groups four nullable link settings; onView and onDownload share the OnViewSetting type.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

data class TrackableLinkSettings(
    val onView: OnViewSetting?,
    val onDownload: OnViewSetting?,
    val onNotOpenedUntil: UntilDate?,
    val autoDisableUntil: UntilDate?
)
