/*
 * No-argument callback that calls onIfNotOpenBySwitchClick with null instead of a checked value.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

class IfNotOpenBySwitchNull(private val onIfNotOpenBySwitchClick: (Boolean?) -> Unit) : () -> Unit {
    override fun invoke() {
        onIfNotOpenBySwitchClick(null)
    }
}
