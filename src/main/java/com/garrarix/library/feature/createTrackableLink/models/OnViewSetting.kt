/*
 * Pairs an amount with a flag that says whether it is enabled.
 */
package com.garrarix.library.feature.createTrackableLink.models

data class OnViewSetting(
    val amount: Int,
    val isEnabled: Boolean,
)
