/*
 * Shows a status row for a list: either a small loading spinner or an error message with a retry
 * button. FlipbookListErrorItem chooses between these two views from two flags, and the spinner
 * takes priority. TrackLinkErrorItem always shows the error and retry layout, with a border and a
 * height that depends on the device. Neither keeps any state; a retry tap is passed straight back
 * through onRefreshClick.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.ErrorItemsTypography
import com.garrarix.library.compose.utils.isTabletDevice
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.stringResource
import com.garrarix.compose.R

/**
 * When both flags are false, neither animated child is shown, so after the exit fade this
 * fillMaxWidth Box has no content and takes no height.
 */
@Composable
internal fun FlipbookListErrorItem(isProgressVisible: Boolean, isErrorVisible: Boolean, errorText: String, onRefreshClick: () -> Unit) {

    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // An initialAlpha of 1f makes the spinner appear at once at full opacity, while hiding it
        // fades out over 50 ms. The spinner and the error view are both 110.dp tall, so switching
        // between them does not shift the list.
        androidx.compose.animation.AnimatedVisibility(
            visible = isProgressVisible,
            enter = fadeIn(initialAlpha = 1f),
            exit = fadeOut(animationSpec = tween(50)),
        ) {
            // The indicator centres itself with its own align, so the Box's TopStart content
            // alignment does not affect where it sits.
            Box(Modifier.fillMaxWidth().height(110.dp), Alignment.TopStart) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp).align(Alignment.Center),
                    color = colorAccent,
                    strokeWidth = 2.dp
                )
            }
        }

        // The error view is shown only while progress is hidden. For example, progress true and
        // error true shows just the spinner, while progress false and error true shows the error
        // view.
        androidx.compose.animation.AnimatedVisibility(
            visible = isErrorVisible && !isProgressVisible,
            enter = fadeIn(initialAlpha = 1f),
            exit = fadeOut(animationSpec = tween(50)),
        ) {
            // The Column's Start alignment is overridden by each child, which centres itself
            // horizontally.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .height(110.dp)
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = errorText,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterHorizontally),
                    textAlign = TextAlign.Center,
                    style = ErrorItemsTypography.messageTextStyle
                )

                // With contentPadding set to zero, the whole fixed 100 by 40 dp area is left for
                // the label. The vertical padding of 16.dp spaces the button from the message and
                // from the bottom of the 110.dp column.
                Button(
                    onClick = onRefreshClick,
                    contentPadding = PaddingValues(0.dp),
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .height(40.dp)
                        .width(100.dp)
                        .align(Alignment.CenterHorizontally),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent)
                ) {
                    Text(
                        text = stringResource(R.string.common_retry),
                        textAlign = TextAlign.Center,
                        style = ErrorItemsTypography.buttonTextStyle
                    )
                }
            }
        }
    }
}

@Composable
internal fun TrackLinkErrorItem(
    errorText: String,
    onRefreshClick: () -> Unit
) {
    // The height is 115.dp when isTabletDevice() is true and 103.dp otherwise. This differs from
    // the fixed 110.dp used by the flipbook variant.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .customRectBorders(1.dp, 0.dp)
            .height(if (isTabletDevice()) 115.dp else 103.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // The two padding calls add up, giving 8.dp on each side and 16.dp above the text.
        Text(
            text = errorText,
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .padding(top = 16.dp)
                .align(Alignment.CenterHorizontally),
            textAlign = TextAlign.Center,
            style = ErrorItemsTypography.messageTextStyle
        )

        Button(
            onClick = onRefreshClick,
            contentPadding = PaddingValues(0.dp),
            modifier = Modifier
                .padding(vertical = 16.dp)
                .height(40.dp)
                .width(100.dp)
                .align(Alignment.CenterHorizontally),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent)
        ) {
            Text(
                text = stringResource(R.string.common_retry),
                textAlign = TextAlign.Center,
                style = ErrorItemsTypography.buttonTextStyle
            )
        }
    }
}

/**
 * Renders the track-link error layout with sample text and a retry callback that does nothing.
 */
@Preview()
@Composable
fun ErrorListItem_preview() {
    TrackLinkErrorItem(
        errorText = "Some error message",
        onRefreshClick = {}
    )
}
