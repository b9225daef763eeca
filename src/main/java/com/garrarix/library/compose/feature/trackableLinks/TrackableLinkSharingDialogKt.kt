/*
 * Renders a card that shares a trackable link: the link's name, a flipbook preview, the URL with a
 * copy control, and a full-width share button. Data comes from the view model's trackableLink,
 * observed as Compose state, so the card recomposes when it changes, and each field falls back to
 * an empty string while the link is null. Clicks go straight to the caller's callbacks. The only
 * state owned here is a remembered flag that swaps the copy icon for a done icon, which a
 * LaunchedEffect resets. Tablet and phone layouts differ in the header and in several paddings.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.interaction.MutableInteractionSource

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.custom.DefaultFadeOutAnimatedVisibility
import com.garrarix.library.compose.feature.flipbooks.createLinkDialogs.CreateLinkItems
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.shareLinkTypography
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.feature.createTrackableLink.presentation.ShareTrackableLinkViewModel

import kotlinx.coroutines.delay
import androidx.compose.ui.res.stringResource

/**
 * onShareClick receives the link name first and then the URL. onCopyLinkClick takes no arguments,
 * so the copying itself happens in the caller; this composable only flips its icon flag.
 * onDismissClick is wired only to the tablet close button.
 */
@Composable
fun TrackableLinkSharingDialog(
    viewModel: ShareTrackableLinkViewModel,
    onShareClick: (String, String) -> Unit,
    onCopyLinkClick: () -> Unit,
    onDismissClick: () -> Unit
) {
    // Delegated with by, so each read below gets the latest value. While no link has been
    // published it is null, and every use substitutes an empty string.
    val trackableLink by viewModel.trackableLink.observeAsState()

    // True shows the copy icon and false shows the done icon. remember keeps the flag across
    // recompositions, but it starts again at true if the composable leaves and re-enters
    // composition.
    val copyLinkButtonVisibilityMutableState: MutableState<Boolean> =
        remember { mutableStateOf(true) }

    // After the link was copied, show the copy button again after a short pause
    LaunchedEffect(copyLinkButtonVisibilityMutableState.value) {
        // The effect is keyed on the flag, so it restarts on every flip. For example, a click at 0
        // ms sets false, and this run waits 2000 ms and sets true. The restart caused by true then
        // does nothing. If the composable leaves composition during the wait, the coroutine is
        // cancelled and the reset never runs.
        if (!copyLinkButtonVisibilityMutableState.value) {
            delay(2000)
            copyLinkButtonVisibilityMutableState.value = true
        }
    }
    // Read during composition. It selects the header layout, the top padding (20 or 10 dp) and the
    // copy box end padding (16 or 8 dp).
    val isTablet = isTabletDevice()

    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = 0.dp,
        shape = RoundedCornerShape(15.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = colorWhite)
                .padding(
                    PaddingValues(
                        start = 16.dp,
                        top = if (isTablet) 20.dp else 10.dp,
                        end = 16.dp,
                        bottom = 20.dp
                    )
                ),
        ) {
            if (isTablet) {
                // In the tablet header, weight(1f) gives the name all the width left over, which
                // pushes the close button to the end of the row.
                Row(modifier = Modifier.padding(bottom = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = trackableLink?.name ?: "",
                        style = shareLinkTypography.h1,
                    )
                    // This is the only element that calls onDismissClick.
                    IconButton(
                        modifier = Modifier
                            .size(16.dp)
                            .padding(PaddingValues(0.dp)),
                        onClick = onDismissClick
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.close),
                            contentDescription = null,
                            tint = textColorErrorSubtitle,
                        )
                    }
                }
            } else {
                // The phone header has no close button. The close_indicator icon has no click
                // handler and sits centred above the name.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                ) {
                    Icon(
                        modifier = Modifier
                            .align(alignment = Alignment.CenterHorizontally)
                            .padding(bottom = 20.dp),
                        painter = painterResource(id = R.drawable.close_indicator),
                        contentDescription = null,
                        tint = textColorErrorSubtitle,
                    )
                    Text(
                        text = trackableLink?.name ?: "",
                        style = shareLinkTypography.h1,
                    )
                }
            }
            // Passes the flipbook cover URL, the flipbook name and false, with empty strings while
            // the link is null.
            CreateLinkItems(
                trackableLink?.flipbookCoverUrl ?: "",
                trackableLink?.flipbookName ?: "",
                false
            )
            // The padding comes before the border in the modifier chain, so the 20 dp bottom gap
            // lies outside the 5 dp rounded border rather than inside it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = 20.dp
                    )
                    .border(
                        1.dp,
                        dividerColor,
                        RoundedCornerShape(
                            5.dp
                        )
                    )
                    .background(colorWhite),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the URL the width the icon box leaves free. A single line with
                // an ellipsis keeps a long URL from pushing the icon out of the row.
                Text(
                    modifier = Modifier
                        .padding(vertical = 15.dp)
                        .padding(start = 16.dp, end = 10.dp)
                        .weight(1f),
                    text = trackableLink?.linkUrl ?: "",
                    style = shareLinkTypography.h3,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Both icons sit in the same centred Box, so the done icon takes the copy icon's
                // place while one animates out and the other animates in.
                Box(
                    modifier = Modifier.padding(
                        end = if (isTablet) 16.dp else 8.dp
                    ),
                    contentAlignment = Alignment.Center
                ) {
                    DefaultAnimatedVisibility(isVisible = copyLinkButtonVisibilityMutableState.value) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_copy_link),
                            contentDescription = null,
                            modifier = Modifier
                                .height(20.dp)
                                .width(20.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = ripple(bounded = false)
                                ) {
                                    // The callback runs before the flag is cleared. Clearing the
                                    // flag hides this icon, shows the done icon and starts the
                                    // 2000 ms reset in the effect above.
                                    onCopyLinkClick()
                                    copyLinkButtonVisibilityMutableState.value = false
                                },
                            tint = colorAccent,
                        )
                    }
                    // Visible exactly when the copy icon is not, because both read the same flag
                    // with opposite polarity.
                    DefaultFadeOutAnimatedVisibility(isVisible = !copyLinkButtonVisibilityMutableState.value) {
                        // Fixed at 20 by 20 dp and tinted with the accent color.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_copy_done),
                            contentDescription = null,
                            modifier = Modifier
                                .height(20.dp)
                                .width(20.dp),
                            tint = colorAccent
                        )
                    }
                }
            }
            // Share is never disabled. If it is pressed before the link loads, onShareClick
            // receives two empty strings.
            Button(
                colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth(),
                onClick = {
                    onShareClick(trackableLink?.name ?: "", trackableLink?.linkUrl ?: "")
                }
            ) {
                // The label comes from a string resource, so it follows the device locale.
                Text(
                    text = stringResource(R.string.createTrackable_share_button),
                    style = shareLinkTypography.h2
                )
            }
        }
    }
}
