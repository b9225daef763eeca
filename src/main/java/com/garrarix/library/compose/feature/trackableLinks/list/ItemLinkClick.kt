/*
 * Exposes a wrapped callback as a three-argument function type and forwards id, url and name to it
 * unchanged.
 */
package com.garrarix.library.compose.feature.trackableLinks.list

internal class ItemLinkClick(

    private val onItemLinkClick: (id: String, url: String, name: String) -> Unit

) : (String, String, String) -> Unit {
    override fun invoke(id: String, url: String, name: String) {
        onItemLinkClick.invoke(id, url, name)
    }
}
