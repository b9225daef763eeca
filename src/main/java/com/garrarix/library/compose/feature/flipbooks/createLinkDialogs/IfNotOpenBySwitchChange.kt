/*
 * Boolean switch callback that passes the checked value unchanged to the wrapped
 * onIfNotOpenBySwitchClick function.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

class IfNotOpenBySwitchChange(private val onIfNotOpenBySwitchClick: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onIfNotOpenBySwitchClick(checked)
    }
}
