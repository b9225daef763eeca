/*
 * This click handler does nothing when invoked. The phone loading layout passes it to
 * noRippleClickable.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

internal object PhoneNoRippleClickLambda : () -> Unit {
    override operator fun invoke() {

    }
}
