/*
 * Holds a composable row content block that draws one white 20 sp text label read from
 * R.string.common_retry.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R

/**
 * The RowScope receiver lets callers pass it directly as row-style slot content.
 */
internal val ErrorAuthScreenLambda1: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.common_retry),
        color = Color.White,
        fontSize = 20.sp
    )
}
