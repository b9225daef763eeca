/*
 * Holds one shared composable that shows the flipbook search placeholder: the localized title with
 * one leading space, in the search body2 typography.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.searchTypography

internal val flipbookSearchBarLambda1 = composableLambdaInstance(
    key = 776578348,
    tracked = false,
    block = @Composable fun() {
        // The leading space sits inside the string itself, so it shifts the visible text rather
        // than adding padding.
        Text(
            text = " ${stringResource(R.string.flipbooks_searchPlaceholder_title)}",
            style = searchTypography.body2
        )
    }
)
