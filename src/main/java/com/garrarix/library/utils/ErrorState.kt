/*
 * Holds the visibility, texts and reload action of an error view.
 */
package com.garrarix.library.utils

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

data class ErrorState(
    val isVisible: Boolean,
    val title: StringDesc,
    val description: StringDesc,
    val onReload: () -> Unit,
) {
    /**
     * Builds a state with empty texts and a reload that does nothing.
     */
    constructor(isVisible: Boolean) : this(
        isVisible,
        title = "".desc(),
        description = "".desc(),
        onReload = {},
    )
}
