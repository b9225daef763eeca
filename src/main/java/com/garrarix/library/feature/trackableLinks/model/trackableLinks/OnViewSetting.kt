/*
 * Pairs an amount with an on or off flag for a view setting.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinks

data class OnViewSetting(
    val amount: Int,
    val isEnabled: Boolean
)
