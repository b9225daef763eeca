/*
 * Draws one flipbook tile for a list or grid: a thumbnail, a two-line name, a round menu button
 * and a bottom area whose control depends on the download status. FlipbookItem keeps three pieces
 * of local state: whether the inline menu is open, and the tile and button highlight colours. A
 * tap sets a highlight to dividerColor, and a LaunchedEffect puts it back to white, so the press
 * shows only briefly. On tablets a long press or the menu button opens the inline menu that
 * FlipbookButtons passes on to FlipbookOptionMenu. On phones the same gestures call
 * onShowMenuClick instead, and every menu action closes the menu before it forwards the call.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.custom.FlipbookRoundedButton
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorBlueLight
import com.garrarix.library.compose.utils.colorPinkLight
import com.garrarix.library.compose.utils.colorPinkProgressIndicator
import com.garrarix.library.compose.utils.colorPinkText
import com.garrarix.library.compose.utils.colorProgressIndicator
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.flippingBooksTypography
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.onTapClick
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.view.ImageWithErrors
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.isProgressActive
import androidx.compose.foundation.Image

// region Garrarix list item
@Composable
fun FlipbookItem(
    width: Dp,
    height: Dp,
    border: Dp,
    percent: Int,
    imageUrl: String,
    name: String,
    status: FlipbookStatus,
    onFlipbookClick: () -> Unit,
    onShowMenuClick: () -> Unit,
    onUpdateClick: () -> Unit,
    onDownloadClick: () -> Unit,
    onCreateLink: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    // Read once and reused for all the sizes below and for every long-press branch; only the
    // thumbnail height calls isTabletDevice() again.
    val isTablet = isTabletDevice()
    // Tablets get 4dp more spacing than phones throughout, for example 16dp against 12dp here.
    val horizontalPadding = if (isTablet) {
        16.dp
    } else {
        12.dp
    }
    val verticalPadding = if (isTablet) {
        16.dp
    } else {
        12.dp
    }
    val horizontalButtonPadding = if (isTablet) {
        14.dp
    } else {
        10.dp
    }
    // The text's end padding is always 3dp wider than the thumbnail's, 17 against 14 on tablets
    // and 13 against 10 on phones.
    val horizontalTextPadding = if (isTablet) {
        17.dp
    } else {
        13.dp
    }
    // Only the tablet branches set this to true, so on phones the inline menu stays closed unless
    // the caller's onShowMenuClick shows something else.
    val showMenu = remember { mutableStateOf(false) }
    // When either colour holds dividerColor, it means "pressed"; white is the resting state.
    val backgroundColor = remember { mutableStateOf(colorWhite) }
    val buttonBackground = remember { mutableStateOf(colorWhite) }

    // When a tap sets dividerColor, the key changes and this effect runs after that composition,
    // setting both colours back to white; this is why the tap feedback lasts only briefly.
    LaunchedEffect(backgroundColor.value){
        if (backgroundColor.value == dividerColor){
            backgroundColor.value = colorWhite
            buttonBackground.value = colorWhite
        }
    }
    // The menu button highlights only buttonBackground, so it needs its own reset. The tile reset
    // above does not fire for it.
    LaunchedEffect(buttonBackground.value) {
        if(buttonBackground.value == dividerColor){
            buttonBackground.value = colorWhite
        }
    }

    // Padding comes last in the chain, so the background, the borders and the touch area cover the
    // full width by height tile, while only the content is inset at start and top.
    Column(
        modifier = Modifier.run {
            this.background(backgroundColor.value)
                .customRectBorders(0.dp, 1.dp, 1.dp, border)
                .size(width, height)
                .pointerInput(Unit) {
                    // A long press opens the inline menu on tablets or defers to onShowMenuClick
                    // on phones. A tap highlights both the tile and the button before it calls
                    // onFlipbookClick.
                    detectTapGestures(
                        onLongPress = {
                            if (isTablet) {
                                showMenu.value = true
                            } else {
                                onShowMenuClick()
                            }
                        },
                        onTap = {
                            backgroundColor.value = dividerColor
                            buttonBackground.value = dividerColor
                            onFlipbookClick()
                        }
                    )
                }.padding(start = horizontalPadding, top = verticalPadding)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The thumbnail repeats the tile's tap and long-press handling, so touches on the image
        // act like touches on the tile. It is 120dp tall on tablets and 100dp on phones.
        ImageWithErrors(
            modifier = Modifier.padding(end = horizontalButtonPadding)
                .pointerInput(Unit) {
                    detectTapGestures(
                        onLongPress = {
                            if (isTablet) {
                                showMenu.value = true
                            } else {
                                onShowMenuClick()
                            }
                        },
                        onTap = {
                            backgroundColor.value = dividerColor
                            buttonBackground.value = dividerColor
                            onFlipbookClick()
                        }
                    )
                }.height(if (isTabletDevice()) 120.dp else 100.dp),
            imageUrl = imageUrl
        )
        // The name shows at most two lines and ends with an ellipsis. It carries the same gesture
        // handling as the tile and the thumbnail.
        Text(
            modifier = Modifier.pointerInput(Unit) {
                detectTapGestures(
                    onLongPress = {
                        if (isTablet) {
                            showMenu.value = true
                        } else {
                            onShowMenuClick()
                        }
                    },
                    onTap = {
                        backgroundColor.value = dividerColor
                        buttonBackground.value = dividerColor
                        onFlipbookClick()
                    }
                )
            }.align(Alignment.Start).padding(top = verticalPadding, end = horizontalTextPadding),
            text = name,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = flippingBooksTypography.h3,
        )
        //button
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomStart) {
            // The menu button is a 30dp square clipped with a 15dp radius, which makes it a
            // circle. The clip comes before the background, so the pressed highlight is round too.
            Box(
                modifier = Modifier.padding(bottom = if (isTablet) 8.dp else 5.dp)
                    .align(Alignment.BottomEnd)
                    .clip(RoundedCornerShape(15.dp)).background(buttonBackground.value)
                    .onTapClick {
                        // The menu opens or the phone callback fires first, then the button is
                        // highlighted; the second LaunchedEffect clears that highlight again.
                        if (isTablet) {
                            showMenu.value = true
                        } else {
                            onShowMenuClick()
                        }
                        buttonBackground.value = dividerColor
                    }.width(30.dp).height(30.dp),
                contentAlignment = Alignment.Center
            ) {
                // A 14dp menu icon, centred in the 30dp circle.
                Icon(
                    painter = painterResource(R.drawable.ic_menu),
                    contentDescription = "Button menu",
                    modifier = Modifier.size(14.dp),
                    tint = textColorErrorSubtitle
                )
            }
            // Each action closes the inline menu before it forwards to the caller, so the menu
            // never stays open after a choice. onOpenClick reuses onFlipbookClick but, unlike a
            // tap, does not highlight the tile.
            FlipbookButtons(
                modifier = Modifier.align(Alignment.BottomStart),
                percent,
                status,
                isShowMenu = showMenu.value,
                onDownloadClick = {
                    showMenu.value = false
                    onDownloadClick()
                },
                onOpenClick = {
                    showMenu.value = false
                    onFlipbookClick()
                },
                onCreateClick = {
                    showMenu.value = false
                    onCreateLink()
                },
                onUpdateClick = {
                    showMenu.value = false
                    onUpdateClick()
                },
                onDeleteClick = {
                    showMenu.value = false
                    onDeleteClick()
                },
                onDismissClick = {
                    showMenu.value = false
                }
            )
        }
    }
}

/**
 * Lays out the status area at the bottom of a tile: a check mark, an update button, a download
 * button or a progress pill. Each is gated by one FlipbookStatus subtype. The menu passed in from
 * FlipbookItem is drawn on top, anchored bottom-end.
 */
@Composable
fun FlipbookButtons(
    modifier: Modifier,
    percent: Int,
    status: FlipbookStatus,
    isShowMenu: Boolean,
    onDownloadClick: () -> Unit,
    onOpenClick: () -> Unit,
    onCreateClick: () -> Unit,
    onUpdateClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onDismissClick: () -> Unit,
) {
    // These three colours use the blue/accent palette when isProgressActive holds and the pink
    // palette otherwise. They are used only by the progress pill.
    val colorIndicator = if (status.isProgressActive) colorProgressIndicator else colorPinkProgressIndicator
    val backgroundColorIndicator = if (status.isProgressActive) colorBlueLight else colorPinkLight
    val textColor = if (status.isProgressActive) colorAccent else colorPinkText
    val paddingBottom = if (isTabletDevice()) 14.dp else 10.dp

    // The box fills the space left under the name, with 8dp at the top and 14dp (tablet) or 10dp
    // (phone) at the bottom. Its children align themselves to the bottom corners.
    Box(
        modifier.fillMaxSize().padding(top = 8.dp, bottom = paddingBottom),
        contentAlignment = Alignment.BottomCenter
    ) {
        ButtonsAnimatedVisibility(
            status is FlipbookStatus.DownloadedUpToDate,
            Modifier.align(Alignment.BottomStart)
        ) {
            // The image has an empty content description.
            Image(
                painter = painterResource(id = R.drawable.ic_check),
                contentDescription = "",
                modifier = Modifier.height(18.dp)
            )
        }

        // Here the 65x18dp size sits on the visibility wrapper, not on the button as in the
        // download case below.
        ButtonsAnimatedVisibility(
            status is FlipbookStatus.DownloadedDeprecated,
            Modifier.width(65.dp).height(18.dp).align(Alignment.BottomStart)
        ) {
            FlipbookRoundedButton(
                onClick = onUpdateClick
            ) {
                Text(
                    stringResource(R.string.flipbooks_item_update),
                    style = flippingBooksTypography.h4.copy(color = colorPinkText)
                )
            }
        }

        // Shown for NotDownloaded; the 65x18dp size is set on the button itself, and the label
        // uses the accent colour.
        ButtonsAnimatedVisibility(
            status is FlipbookStatus.NotDownloaded,
            Modifier.align(Alignment.BottomStart)
        ) {
            FlipbookRoundedButton(
                modifier = Modifier.width(65.dp).height(18.dp),
                onClick = onDownloadClick
            ) {
                Text(
                    stringResource(R.string.flipbooks_item_download),
                    style = flippingBooksTypography.h4.copy(color = colorAccent)
                )
            }
        }

        ButtonsAnimatedVisibility(
            status is FlipbookStatus.DownloadInProgress,
            Modifier.align(Alignment.BottomStart)
        ) {
            // The pill is 85x18dp with a 30dp corner radius, larger than half its height, so the
            // ends are fully rounded. The clip also trims the progress bar drawn inside it.
            Box(
                modifier = Modifier.width(85.dp).height(18.dp).run {
                    this.clip(RoundedCornerShape(30.dp)).background(colorBlueLight)
                },
                contentAlignment = Alignment.TopStart
            ) {
                // Percent is turned into the 0..1 fraction the indicator takes; for example 45
                // becomes 0.45f.
                LinearProgressIndicator(
                    progress = percent / 100f,
                    modifier = Modifier.width(85.dp).height(18.dp),
                    color = colorIndicator,
                    backgroundColor = backgroundColorIndicator
                )
                // The label is centred over the bar, and percent is passed as the format argument
                // of the string resource.
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.flipbook_downloading_noTitle_text, percent),
                    color = textColor,
                    style = flippingBooksTypography.h4
                )
            }
        }

        // The menu is anchored bottom-end, under the round menu button. It receives the same
        // status and the already-wrapped callbacks, so its actions also close the menu.
        FlipbookOptionMenu(
            modifier = Modifier.align(Alignment.BottomEnd),
            status,
            isShowMenu = isShowMenu,
            onDismissClick = onDismissClick,
            onOpenClick = onOpenClick,
            onCreateClick = onCreateClick,
            onDownloadClick = onDownloadClick,
            onUpdateClick = onUpdateClick,
            onDeleteClick = onDeleteClick,
        )
    }
}
// endregion
