package com.garrarix.library.compose.feature.trackableLinks.list

/**
 * Forwards the id, url and name unchanged to the wrapped click handler.
 */
private class ItemLinkClick(

    private val onItemLinkClick: (id: String, url: String, name: String) -> Unit

) : (id: String, url: String, name: String) -> Unit {
    override fun invoke(id: String, url: String, name: String) {
        onItemLinkClick.invoke(id, url, name)
    }
}
