package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import com.garrarix.library.compose.utils.colorAccent

internal val flipbookSearchBarLambda2: @Composable () -> Unit = {
    // contentDescription is null, so accessibility services announce nothing for the icon; any
    // spoken label must come from the element wrapping it.
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = null,
        tint = colorAccent
    )
}
