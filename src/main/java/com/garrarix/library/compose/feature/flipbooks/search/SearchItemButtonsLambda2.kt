/*
 * Holds one shared composable, called with a RowScope receiver, that shows the localized update
 * label in the flipbook h4 typography.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.flippingBooksTypography

internal val searchItemButtonsLambda2 = composableLambdaInstance(
    key = 665955169,
    tracked = false,
    block = @Composable fun RowScope.() {
        // Unlike the download label, this text sets no vertical alignment, so it takes the row's
        // default placement.
        Text(
            text = stringResource(R.string.flipbooks_item_update),
            style = flippingBooksTypography.h4
        )
    }
)
