/*
 * No-argument callback that calls onDisableOnSwitchClick with null rather than a checked Boolean.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

class OnDisableOnSwitchNull(private val onDisableOnSwitchClick: (Boolean?) -> Unit) : () -> Unit {
    override fun invoke() {
        onDisableOnSwitchClick(null)
    }
}
