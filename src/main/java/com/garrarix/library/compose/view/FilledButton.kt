/*
 * Renders a Material button filled with the accent color and a centered white label, leaving size
 * and placement entirely to the required modifier.
 */
package com.garrarix.library.compose.view

import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.compose.R

@Composable
fun FilledButton(
    text: String,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // No enabled argument is passed, so the button keeps Button's default and stays clickable.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorAccent
        )
    ) {
        Text(
            text = text,
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontFamily = FontFamily(Font(R.font.roboto_medium)),
                fontWeight = FontWeight.W500,
                fontSize = 14.sp,
                color = colorWhite
            )
        )
    }
}
