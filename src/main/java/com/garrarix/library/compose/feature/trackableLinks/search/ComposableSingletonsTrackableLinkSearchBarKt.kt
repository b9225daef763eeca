/*
 * Holds two shared composable lambdas for a search bar: placeholder text read from string
 * resources, and a close icon with no content description. Each is created once as an object
 * property, so the same instance can be passed as slot content on every recomposition instead of
 * building a new lambda.
 */
package com.garrarix.library.compose.feature.trackableLinks.search

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.flippingBooksTypography
import com.garrarix.library.compose.utils.textColorErrorSubtitle

/**
 * Being internal, these lambdas are only reachable from inside this module.
 */
internal object ComposableSingletonsTrackableLinkSearchBarKt {
    /**
     * Lambda-1: the search placeholder text, prefixed with a space, in `flippingBooksTypography.body2`.
     */
    val lambda1: @Composable () -> Unit = {
        Text(
            text = " " + stringResource(R.string.flipbooks_searchPlaceholder_title),
            style = flippingBooksTypography.body2
        )
    }

    /**
     * Lambda-2: `Icons.Filled.Close` tinted with `textColorErrorSubtitle`.
     */
    val lambda2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            tint = textColorErrorSubtitle
        )
    }
}
