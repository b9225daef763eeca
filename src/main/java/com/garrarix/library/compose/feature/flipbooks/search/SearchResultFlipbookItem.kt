/*
 * Renders one flipbook search hit as a row with the cover, the title with the query highlighted, a
 * page count, status and download buttons, and an options button, followed by an optional divider.
 * A row tap briefly tints the row and the options button, then opens the flipbook. A long press or
 * a tap on the options button shows the actions in one of two ways: tablets show
 * FlipbookOptionMenu in place, and phones get a FlipbookActionListener through onMenuClick that
 * routes back to the same callbacks. Local remembered state holds whether the inline menu is open,
 * the two flash colors, and isDropDownWasShowing. Download paths write isDropDownWasShowing before
 * calling onDownloadClick, and SearchItemButtons reads it.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.feature.flipbooks.FlipbookActionListener
import com.garrarix.library.compose.feature.flipbooks.FlipbookOptionMenu
import com.garrarix.library.compose.utils.FlipbookSearchListTypography
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.getAnnotatedString
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.noRippleClickable
import com.garrarix.library.compose.utils.onTapClick
import com.garrarix.library.compose.utils.spannableYellowColor
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.view.ImageWithErrors
import com.garrarix.library.feature.flipbooks.model.Flipbook
import com.garrarix.library.strings.Plurals

import kotlinx.coroutines.delay
import androidx.compose.material.Divider

/**
 * All results leave through the callbacks. Open and download pass flipbook.id, link creation
 * passes flipbookHash, and delete passes name and id. The state below is remembered per item
 * composition.
 */
@Composable
fun SearchResultFlipbookItem(
    flipbook: Flipbook,
    searchText: String,
    percent: Int,
    isBorderVisible: Boolean,
    onFlipbookClick: (String) -> Unit,
    onMenuClick: (FlipbookActionListener) -> Unit,
    onCreateLink: (String) -> Unit,
    onDownloadClick: (String) -> Unit,
    onDeleteClick: (fileName: String, flipbookId: String) -> Unit,
) {
    // Picks both the layout (32 or 16 dp side padding, typography) and the menu path: an inline
    // dropdown on tablets, onMenuClick on phones.
    val isTablet = isTabletDevice()
    // Feeds isShowMenu of FlipbookOptionMenu. Only the tablet paths set it true, and dismiss and
    // every inline menu action set it back to false.
    var isDropDownShowingLocal by remember { mutableStateOf(false) }
    // Tells SearchItemButtons whether the latest download request was an update. Update actions
    // set it true, and the download actions in the phone listener and in SearchItemButtons set it
    // false.
    var isDropDownWasShowing by remember { mutableStateOf(false) }
    // Flash colors. A tap sets them to dividerColor, and the effects below restore colorWhite.
    var rowColor by remember { mutableStateOf(colorWhite) }
    var buttonColor by remember { mutableStateOf(colorWhite) }
    // Restarts whenever rowColor changes. After a row tap both colors are dividerColor, and 100 ms
    // later both return to white. The restart caused by going back to white fails the check and
    // does nothing.
    LaunchedEffect(rowColor) {
        if (rowColor == dividerColor) {
            delay(100)
            rowColor = colorWhite
            buttonColor = colorWhite
        }
    }
    // Covers a tap on the options button, which changes only buttonColor and so leaves the row
    // effect idle. On a row tap both effects run, and both write white to buttonColor after the
    // same delay.
    LaunchedEffect(buttonColor) {
        if (buttonColor == dividerColor) {
            delay(100)
            buttonColor = colorWhite
        }
    }
    Row(
        modifier = Modifier
            .background(rowColor)
            .pointerInput(Unit) {
                // Tap and long press are detected across the whole row. The cover and the options
                // button also attach their own tap handlers.
                detectTapGestures(
                    onTap = {
                        rowColor = dividerColor
                        buttonColor = dividerColor
                        onFlipbookClick(flipbook.id)
                    },
                    onLongPress = {
                        if (isTablet) isDropDownShowingLocal = true
                        else onMenuClick(object : FlipbookActionListener {
                            override fun onOpenClick() {
                                onFlipbookClick(flipbook.id)
                            }

                            override fun onCreateClick() {
                                onCreateLink(flipbook.flipbookHash)
                            }

                            // The phone listener mirrors the inline menu. Download clears
                            // isDropDownWasShowing, update sets it, and both then request
                            // onDownloadClick with the id.
                            override fun onDownloadClick() {
                                isDropDownWasShowing = false
                                onDownloadClick(flipbook.id)
                            }

                            override fun onUpdateClick() {
                                isDropDownWasShowing = true
                                onDownloadClick(flipbook.id)
                            }

                            override fun onDeleteClick() {
                                onDeleteClick(flipbook.name, flipbook.id)
                            }
                        })
                    }
                )
            }.padding(
                horizontal = if (isTablet) 32.dp else 16.dp
            )
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        //cover image
        val imgModifier = Modifier
            .padding(end = 16.dp)
            .noRippleClickable {
                // Opens the same id as a row tap, through a no-ripple handler on the 56 by 74 dp
                // cover.
                onFlipbookClick(flipbook.id)
            }
            .width(56.dp)
            .height(74.dp)
        // ImageWithErrors receives the sized, clickable modifier and the cover URL.
        ImageWithErrors(imgModifier, flipbook.coverUrl)

        //title, total pages, status
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            //title
            val titleStyle = if (isTablet) FlipbookSearchListTypography.tabletTitleTextStyle else FlipbookSearchListTypography.mobileTitleTextStyle
            // Yellow background span. getAnnotatedString decides which parts of the name match
            // searchText and receive it.
            val spannableStyle =
                SpanStyle(
                    background = spannableYellowColor
                )
            // Kept to one line that is ellipsized, so long names never wrap and push the page
            // count down.
            Text(
                text = getAnnotatedString(
                    itemName = flipbook.name,
                    searchText = searchText,
                    highlightStyle = spannableStyle
                ),
                modifier = Modifier
                    .padding(bottom = 4.dp),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = titleStyle
            )
            //total pages
            val pagesTextStyle = if (isTablet) FlipbookSearchListTypography.tabletSubtitleTextStyle else FlipbookSearchListTypography.mobileSubtitleTextStyle
            // A null totalPages falls back to 0, so the plural text still renders with a zero
            // count.
            Text(
                modifier = Modifier
                    .padding(start = 2.dp, bottom = 12.dp),
                text = Plurals.shared.flipbooks_totalPages_text(flipbook.totalPages?: 0),
                color = textColorErrorSubtitle,
                style = pagesTextStyle
            )
            //status and download button
            SearchItemButtons(
                percent,
                flipbook.status,
                isDropDownWasShowing,
                {
                    // The first lambda is download and the second is update. They differ only in
                    // the flag value written before onDownloadClick.
                    isDropDownWasShowing = false
                    onDownloadClick(flipbook.id)
                },
                {
                    isDropDownWasShowing = true
                    onDownloadClick(flipbook.id)
                })
        }

        //options menu
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(
                    color = buttonColor
                )
                .size(16.dp + 14.dp)
                .onTapClick {
                    // Only the button flashes here. The buttonColor effect restores white after
                    // 100 ms.
                    buttonColor = dividerColor
                    if (isTablet) isDropDownShowingLocal = true
                    else onMenuClick(object : FlipbookActionListener {
                        override fun onOpenClick() {
                            onFlipbookClick(flipbook.id)
                        }

                        override fun onCreateClick() {
                            onCreateLink(flipbook.flipbookHash)
                        }

                        override fun onDownloadClick() {
                            isDropDownWasShowing = false
                            onDownloadClick(flipbook.id)
                        }

                        override fun onUpdateClick() {
                            isDropDownWasShowing = true
                            onDownloadClick(flipbook.id)
                        }

                        override fun onDeleteClick() {
                            onDeleteClick(flipbook.name, flipbook.id)
                        }
                    })
                }
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.Center
        ) {
            // A 4 by 18 dp ic_menu glyph centered in the 30 dp (16 + 14) rounded tap target, with
            // no content description.
            Icon(
                painter = painterResource(R.drawable.ic_menu),
                contentDescription = null,
                modifier = Modifier
                    .width(4.dp)
                    .height(18.dp),
                tint = textColorErrorSubtitle
            )

            // Every menu action closes the inline menu before it calls back. Here both download
            // and update call onDownloadClick, and update also sets isDropDownWasShowing.
            FlipbookOptionMenu(
                modifier = Modifier,
                status = flipbook.status,
                isShowMenu = isDropDownShowingLocal,
                onDismissClick = { isDropDownShowingLocal = false },
                onOpenClick = {
                    isDropDownShowingLocal = false
                    onFlipbookClick(flipbook.id)
                },
                onCreateClick = {
                    isDropDownShowingLocal = false
                    onCreateLink(flipbook.flipbookHash)
                },
                onDownloadClick = {
                    isDropDownShowingLocal = false
                    onDownloadClick(flipbook.id)
                },
                onUpdateClick = {
                    isDropDownShowingLocal = false
                    isDropDownWasShowing = true
                    onDownloadClick(flipbook.id)
                },
                onDeleteClick = {
                    isDropDownShowingLocal = false
                    onDeleteClick(flipbook.name, flipbook.id)
                })
        }
    }
    // Emitted after the Row as a separate node, so its final position depends on the caller's
    // layout. isBorderVisible decides whether it is shown.
    ButtonsAnimatedVisibility(
        isBorderVisible,
    ) {
        // Indented 16dp on the start side only; the divider shows and hides with the surrounding
        // AnimatedVisibility.
        Divider(Modifier.padding(start = 16.dp), dividerColor)
    }
}
