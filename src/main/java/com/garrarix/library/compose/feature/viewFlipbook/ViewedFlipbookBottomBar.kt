/*
 * Draws a 48dp bottom bar for a flipbook viewer with three equal-width sections. The left section
 * holds the thumbnail and table-of-contents buttons, the middle shows a "page X / Y" label, and
 * the right holds the retry and create-link buttons. Every action is handed back to the caller
 * through a callback. The only local state is a one-second click latch: the link button's click
 * handler sets it, and a LaunchedEffect keyed on it clears it, which throttles link creation.
 */
package com.garrarix.library.compose.feature.viewFlipbook

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.noRippleClickable
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.textColorLight
import com.garrarix.library.feature.viewedFlipbook.model.Flipbook
import kotlinx.coroutines.delay

/**
 * The page counts arrive as ready-made strings and are shown unparsed. A null flipbook hides no
 * navigation button and turns the link id into an empty string.
 */
@Composable
internal fun ViewedFlipbookBottomBar(
    flipbook: Flipbook?,
    isLoadingFault: Boolean,
    createLinkLoading: Boolean,
    onCreateLink: (String) -> Unit,
    totalPages: String,
    currentPage: String,
    onTocClick: () -> Unit,
    onThumbClick: () -> Unit,
    onRetryClick: () -> Unit,
) {

    // The latch is true from a create-link tap until the effect below clears it, so taps in that
    // window are dropped. It uses remember rather than rememberSaveable, so a recreated
    // composition starts with it false.
    var isCreatingLinkClicked by remember { mutableStateOf(false) }

    // Because the effect is keyed on the latch, it restarts each time the flag flips. When the
    // flag becomes true it waits 1000 ms and resets it. The restart caused by that reset finds the
    // flag false and does nothing. If the bar leaves composition during the delay, the coroutine
    // is cancelled and the flag stays as it was.
    LaunchedEffect(key1 = isCreatingLinkClicked) {
        if (isCreatingLinkClicked) {
            delay(1000)
            isCreatingLinkClicked = false
        }
    }


    Row(
        modifier = Modifier
            .customRectBorders(1.dp, 0.dp)
            .background(colorAppBar)
            .padding(horizontal = 12.dp)
            .noRippleClickable { }
            .height(48.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // Each of the three boxes has weight 1f, so each gets a third of the padded width. This
        // keeps the page label centred however many buttons appear on either side.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Spacer(modifier = Modifier.width(4.dp))
                // Comparing with != false shows the button when the flipbook is null or the flag
                // is true. It is hidden only for a loaded flipbook whose flag is false.
                if (flipbook?.thumbnailsEnabled != false)
                    Box(
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .roundedClickable(onClick = onThumbClick, radius = 25.dp)
                            .size(32.dp), contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_bottom_bar_flawours),
                            contentDescription = null,
                            tint = colorAccent
                        )
                    }
                // The same null-or-true rule applies to the table-of-contents flag.
                if (flipbook?.tocEnabled != false)
                    Box(
                        modifier = Modifier
                            .roundedClickable(onClick = onTocClick, radius = 25.dp)
                            .size(32.dp), contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_bottom_bar_burger),
                            contentDescription = null,
                            tint = colorAccent
                        )
                    }
            }
        }

        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            // The label is the resource text, a space, the current page, " / ", and the total.
            // With the preview's "2" and "28" this gives the resource text followed by "2 / 28".
            Text(
                text = "${
                    stringResource(R.string.trackableLinksDetail_page_text).plus(
                        " ",
                    )
                }${currentPage.plus(" / ")}${totalPages}",
                style = TextStyle(
                    color = textColorLight,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily(
                        Font(R.font.roboto_regular)
                    ),
                    lineHeight = 20.sp
                )
            )
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterEnd) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The retry button appears only while the caller reports a loading fault, and it
                // adds a 10dp gap before the link button.
                if (isLoadingFault) Box(
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .roundedClickable(onClick = onRetryClick, radius = 25.dp)
                        .size(32.dp), contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_butto_retry),
                        contentDescription = null,
                        tint = colorAccent
                    )
                }
                // The link button is 40dp, larger than the 32dp targets used elsewhere in the bar.
                Box(
                    modifier = Modifier
                        .roundedClickable(onClick = {
                            if (!isCreatingLinkClicked && !createLinkLoading) {
                                isCreatingLinkClicked = true
                                // Without a flipbook, the callback is still invoked, with an empty
                                // string as the id.
                                onCreateLink(flipbook?.hashId ?: "")
                            }
                        }, radius = 25.dp)
                        .size(40.dp), contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_new_link),
                        contentDescription = null,
                        tint = colorAccent
                    )

                }
            }

        }


    }

}

@Preview
@Composable
fun BottomPanel_preview() {
    // The preview passes a null flipbook, so both navigation buttons show. Its true loading-fault
    // flag also shows the retry button.
    ViewedFlipbookBottomBar(null, true, false, {}, "28", "2", {}, {}, {})
}
