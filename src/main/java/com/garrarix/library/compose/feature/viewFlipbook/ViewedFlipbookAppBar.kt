/*
 * Draws the top bar of a flipbook viewer: a back arrow, a one-line title, an optional search icon,
 * and a thin progress bar below them. ViewedFlipbookInitialAppBar is a fixed-state wrapper around
 * ViewedFlipbookAppBar that shows only the back arrow and the title. The main composable calls
 * onLockScreen on every composition to say whether a normal load is in progress, so the caller can
 * lock its screen while the accent bar is shown. A load fault replaces that bar with an
 * error-colored one.
 */
package com.garrarix.library.compose.feature.viewFlipbook

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.AppBarTextStyle
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.colorBlueLight
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.mainErrorWebViewColor
import com.garrarix.library.compose.utils.noRippleClickable
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.secondaryErrorWebViewColor
import kotlin.math.roundToInt

@Composable
fun ViewedFlipbookInitialAppBar(title: String, onBackClick: () -> Unit) {
    // With progress 0 and no fault, no bar is drawn, and onLockScreen(false) goes to an empty
    // lambda.
    ViewedFlipbookAppBar(
        title = title,
        isUpdating = false,
        progress = 0,
        isLoadingFault = false,
        onBackClick = onBackClick,
        isButtonVisible = false,
        onSearchClick = {},
        onLockScreen = { }
    )
}

/**
 * Progress uses a 0..100 scale. This value is both the divisor that turns it into the indicator's
 * 0..1 fraction and the exclusive upper end of the loading range.
 */
const val PROGRESS_INDICATOR_VALUE = 100f


@Composable
fun ViewedFlipbookAppBar(
    title: String,
    isUpdating: Boolean,
    progress: Int,
    isLoadingFault: Boolean,
    isButtonVisible: Boolean,
    onBackClick: () -> Unit,
    onSearchClick: () -> Unit,
    onLockScreen: (Boolean) -> Unit,
) {
    // While updating, the title is passed as the argument of a format string resource instead of
    // being shown as is.
    val newTitle = if (isUpdating) stringResource(R.string.flipbook_updatingName_title, title) else title

    Column(
        modifier = Modifier
            .noRippleClickable { }
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .customRectBorders(
                    topWidth = 0.dp, bottomWidth = 1.dp,
                )
                .height(60.dp)
                .background(colorAppBar),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(18.dp))
            Image(
                painter = painterResource(R.drawable.ic_arrow_left),
                modifier = Modifier.roundedClickable(onBackClick, 20.dp),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(18.dp))
            // weight(1f) gives the title whatever width is left after the fixed-width arrow and
            // spacers. Long titles are cut off with an ellipsis instead of pushing the trailing
            // icon out of the row.
            Text(
                modifier = Modifier.weight(1f),
                text = newTitle,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = AppBarTextStyle.title,
            )
            if (isButtonVisible) {
                Image(
                    painter = painterResource(R.drawable.ic_search),
                    modifier = Modifier
                        .padding(end = 23.dp)
                        .roundedClickable(onSearchClick, 20.dp),
                    contentDescription = null
                )
            } else {
                // Keeps a trailing gap when the search icon is hidden, so the title still stops
                // short of the bar's right edge.
                Spacer(modifier = Modifier.width(40.dp))
            }
        }
        // Only progress from 1 to 99 with no fault counts as loading. For example, 45 draws a bar
        // 0.45 full and locks the screen, while 0, 100, a value above 100 or a negative value
        // hides the bar and unlocks.
        if (progress in 1..<PROGRESS_INDICATOR_VALUE.roundToInt() && !isLoadingFault) {
            // This runs directly during composition, so the callback fires again on each
            // recomposition with the current state, and callers receive repeated identical calls.
            onLockScreen(true)
            LinearProgressIndicator(
                progress = progress / PROGRESS_INDICATOR_VALUE,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
                color = colorAccent,
                backgroundColor = colorBlueLight,
            )
        } else {
            onLockScreen(false)
        }
        // On a fault the accent bar above is skipped and onLockScreen(false) has already been
        // sent. This error bar stays filled to whatever progress had been reached, even 0 or 100.
        if (isLoadingFault) {
            LinearProgressIndicator(
                progress = progress / PROGRESS_INDICATOR_VALUE,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp),
                color = mainErrorWebViewColor,
                backgroundColor = secondaryErrorWebViewColor,
            )
        }
    }
}
