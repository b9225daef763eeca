/*
 * Draws a centered folder error view with a large title, a lighter description and a button that
 * asks the caller to refresh. The caller supplies the modifier, the three strings and the click
 * handler, so the screen keeps no state of its own. The preview passes sample text and an empty
 * handler, so its button does nothing.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.view.FilledButton

/**
 * Every visible string and the click action arrive as parameters, so recomposing with new values
 * just redraws them.
 */
@Composable
internal fun FolderErrorScreen(
    modifier: Modifier,
    title: String,
    description: String,
    buttonText: String,
    onRefreshClick: () -> Unit
) {
    // Vertical centering only shows if the caller's modifier makes the column taller than its
    // content. Each child overrides the Start alignment with its own CenterHorizontally.
    Column (
        modifier = modifier
            .background(colorWhite)
            .padding(
                start = 8.dp,
                end = 8.dp
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            text = title,
            style = TextStyle(
                color = textColorDefault,
                fontSize = 28.sp,
                fontWeight = FontWeight.W500,
                fontFamily = FontFamily(Font(R.font.roboto_medium))
            ),
            textAlign = TextAlign.Center
        )
        // The 12 dp above and 24 dp below set the gaps to the title and to the button.
        Text(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 24.dp)
                .align(Alignment.CenterHorizontally),
            text = description,
            style = TextStyle(
                color = textColorErrorSubtitle,
                fontSize = 16.sp,
                fontWeight = FontWeight.W400,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            textAlign = TextAlign.Center
        )
        // The arguments go in by position as text, modifier and click handler, and the label is
        // upper-cased first, so "Refresh" shows as "REFRESH".
        FilledButton(
            buttonText.uppercase(),
            Modifier.align(Alignment.CenterHorizontally),
            onRefreshClick
        )
    }
}

@Preview
@Composable
internal fun FolderErrorScreenPreview() {
    FolderErrorScreen(
        modifier = Modifier,
        title = "No downloaded flipbooks",
        description = "Загрузите флипбук, и он появится в этом разделе и будет доступен оффлайн",
        buttonText = "Refresh",
    ) {
        
    }
}
