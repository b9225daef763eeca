/*
 * This click handler does nothing when invoked. The tablet loading layout passes it to
 * noRippleClickable.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

internal object TabletNoRippleClickLambda : () -> Unit {
    override operator fun invoke() {

    }
}
