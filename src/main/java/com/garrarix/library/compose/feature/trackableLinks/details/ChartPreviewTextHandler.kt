/*
 * Supplies a (String) -> Unit callback that ignores whatever text it receives.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

internal object ChartPreviewTextHandler: (String) -> Unit {
    override fun invoke(it: String) {
    }
}
