/*
 * Holds one shared composable, called with a RowScope receiver, that shows the localized download
 * label in flipbook h4 typography, centred vertically within the row.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.flippingBooksTypography

internal val searchItemButtonsLambda3 = composableLambdaInstance(
    key = -2138443422,
    tracked = false,
    block = @Composable fun RowScope.() {
        Text(
            text = stringResource(R.string.flipbooks_item_download),
            modifier = Modifier.align(Alignment.CenterVertically),
            style = flippingBooksTypography.h4
        )
    }
)
