/*
 * Supplies the label content for a send-feedback button as a composable lambda with a RowScope
 * receiver, so it is placed inside a row-based slot such as a button's content.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent

/**
 * Uses the same 16 sp, W500, 19 sp-line Roboto style as the logout label, but colors the text with
 * the accent color.
 */
private val sendFeedBackContent: @Composable RowScope.() -> Unit = {
    Text(
        stringResource(R.string.profile_feedback_title),
        style = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = FontFamily(Font(R.font.roboto_regular)),
            lineHeight = 19.sp,
        ),
        color = colorAccent
    )
}
