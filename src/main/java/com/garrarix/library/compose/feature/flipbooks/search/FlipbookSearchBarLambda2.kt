/*
 * Holds one shared composable that draws the filled Close icon tinted with the accent colour; it
 * takes no parameters and keeps no state.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.garrarix.library.compose.utils.colorAccent

internal val flipbookSearchBarLambda2 = composableLambdaInstance(
    key = 476035146,
    tracked = false,
    block = @Composable fun() {
        // A null content description leaves the icon with no accessibility label.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            tint = colorAccent
        )
    }
)
