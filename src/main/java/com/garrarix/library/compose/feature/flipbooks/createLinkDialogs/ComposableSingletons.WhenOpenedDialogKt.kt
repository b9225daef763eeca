/*
 * Holds two reusable composable lambdas run in a row scope, each drawing one text label, a cancel
 * label in uppercase and an OK label, with different alert-dialog typography.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.alertDialogTypography

import java.util.Locale

object `ComposableSingletons$WhenOpenedDialogKt` {
    /**
     * Uppercases with Locale.ROOT so the result doesn't follow the device's default-locale casing
     * rules.
     */
    internal val `lambda-1`: @Composable RowScope.() -> Unit =  {
        Text(text = stringResource(R.string.flipbooks_options_cancel).uppercase(
            Locale.ROOT),
            style = alertDialogTypography.h3
        )
    }
    internal val `lambda-2`: @Composable RowScope.() -> Unit =  {
        Text(text = stringResource(R.string.common_ok),
            style = alertDialogTypography.h4)
    }
}
