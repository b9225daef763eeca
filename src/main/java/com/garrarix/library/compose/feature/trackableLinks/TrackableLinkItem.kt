/*
 * Draws one trackable link as a list row: a cover image, the link and flipbook names with search
 * highlighting, a view-count badge, the last-visit text, status icons and an optional divider
 * underneath. A tap does not call the caller at once. It sets both remembered background colours
 * to dividerColor, and a LaunchedEffect keyed on that colour waits, delivers onItemLinkClick and
 * then restores white. A long press and the three-dot button share one menu path. On tablets they
 * raise a local flag that shows TrackableLinkOptionMenu inside the row. On other devices they hand
 * the link's fields to onShowMenuClick. Every local menu action first clears that flag and then
 * forwards to the matching caller callback.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.utils.TrackableLinksTypography
import com.garrarix.library.compose.utils.colorNewViews
import com.garrarix.library.compose.utils.colorViewsDefault
import com.garrarix.library.compose.utils.colorViewsSecondary
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.getAnnotatedString
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.spannableYellowColor
import com.garrarix.library.compose.utils.textColorBlue
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.view.ImageWithErrors
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.strings.Plurals

/**
 * Callback argument order matters to callers. onItemLinkClick gets (id, linkUrl,
 * trackableLinkName). onShowMenuClick gets (flipbookHash, name, linkUrl, id, isActive,
 * !isUnavailable). onEditSettingClick gets (flipbookHash, name, id, flag), where the flag is true
 * for replicate and false for edit. Enable, disable and delete carry no arguments, so the caller
 * must already know which link they refer to.
 */
@Composable
fun TrackableLinkItem (
    link: TrackableLink,
    isDividerVisible: Boolean,
    onItemLinkClick: (String, String, String) -> Unit,
    onShowMenuClick: (String, String, String, String, Boolean, Boolean) -> Unit,
    onShareClick: (String, String) -> Unit,
    onCopyLinkClick: (String) -> Unit,
    onEditSettingClick: (String, String, String, Boolean) -> Unit,
    onEnabledClick: () -> Unit,
    onDisableClick: () -> Unit,
    onDeleteClick: () -> Unit,
) {
    // Read once per composition and captured by the long-press and button handlers. It decides
    // whether the menu is shown locally or delegated to onShowMenuClick.
    val isTablet = isTabletDevice()

    // Only used on tablets. It is remembered per item across recompositions, and every menu
    // callback, including dismiss, sets it back to false.
    val isShowOptionMenu = remember { mutableStateOf(false) }
    // Both colours start white. Their value doubles as the pressed signal that the effects below
    // watch: dividerColor means pressed, and white means idle.
    val buttonBackground = remember { mutableStateOf(colorWhite) }
    // Painted behind the whole row and behind the text column, so a tap visibly flashes the item
    // before the click is delivered.
    val itemBackground = remember { mutableStateOf(colorWhite) }

    // The label for a count of zero is kept so the badge colour can be chosen by comparing label
    // text. For example, totalVisits 0 gives two equal labels and the default badge colour.
    val zeroViewsLabel = Plurals.shared.trackableLink_viewCount_text(0)
    val viewCountLabel = Plurals.shared.trackableLink_viewCount_text(link.totalVisits)

    // A tap highlights the item first; the click is delivered after a short delay
    LaunchedEffect(key1 = itemBackground.value) {
        // The effect restarts on every colour change, including the reset to white, but only the
        // pressed colour does work. Another tap during the delay writes an equal value, which does
        // not change the key, so one press yields one click.
        if (itemBackground.value == dividerColor) {
            kotlinx.coroutines.delay(80)
            onItemLinkClick.invoke(link.id, link.linkUrl, link.trackableLinkName)
            // Both colours are reset after the callback so the next tap can change the key again
            // and start a fresh delay.
            itemBackground.value = colorWhite
            buttonBackground.value = colorWhite
        }
    }

    // In a tap both effects end up resetting this colour to white. This effect also handles the
    // case where only buttonBackground was set to the pressed colour.
    LaunchedEffect(key1 = buttonBackground.value) {
        if (buttonBackground.value == dividerColor) {
            kotlinx.coroutines.delay(80)
            buttonBackground.value = colorWhite
        }
    }

    Column {
        Row(
            modifier = Modifier
                .height(95.dp)
                .background(color = itemBackground.value)
                .pointerInput(link) {
                    detectTapGestures(
                        onLongPress = {
                            if (isTablet) {
                                isShowOptionMenu.value = true
                            } else {
                                // The last argument is the inverse of isUnavailable, not isActive.
                                // Both Booleans are passed separately.
                                onShowMenuClick.invoke(link.flipbookHash, link.trackableLinkName, link.linkUrl, link.id, link.isActive, !link.isUnavailable)
                            }
                        },
                        onTap = {
                            itemBackground.value = dividerColor
                            buttonBackground.value = dividerColor
                        }
                    )
                }
                .fillMaxWidth()
                .padding(PaddingValues(horizontal = if (isTabletDevice()) 32.dp else 16.dp)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ImageWithErrors(
                imageUrl = link.coverUrl,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .padding(vertical = 12.dp)
                    .width(54.dp)
                    .height(72.dp)
            )
            Column(modifier = Modifier
                .background(color = itemBackground.value)
                .weight(1f)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column (modifier = Modifier.weight(1f)) {
                        // Unavailability wins over new visits. A link that is unavailable and has
                        // 3 new visits still gets the error title style. Otherwise any newVisits
                        // of 1 or more makes the title bold.
                        Text(
                            text = getAnnotatedString(
                                itemName = link.trackableLinkName,
                                searchText = link.searchText,
                                highlightStyle = SpanStyle(background = spannableYellowColor)),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = if (link.isUnavailable) {
                                TrackableLinksTypography.titleErrorTextStyle
                            } else {
                                if (link.newVisits >= 1) {
                                    TrackableLinksTypography.titleBoldTextStyle
                                } else {
                                    TrackableLinksTypography.titleTextStyle
                                }
                            }
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // The flipbook name gets the same search text and yellow background span
                        // style as the title. It switches to its error style only when the link is
                        // unavailable.
                        Text(
                            text = getAnnotatedString(
                                itemName = link.flipbookName,
                                searchText = link.searchText,
                                highlightStyle = SpanStyle(background = spannableYellowColor)
                            ),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = if (link.isUnavailable) {
                                TrackableLinksTypography.flipbookInfoErrorTextStyle
                            } else {
                                TrackableLinksTypography.flipbookInfoTextStyle
                            }
                        )
                    }
                    Spacer(modifier = Modifier.width(20.dp))
                    // The button is 18 dp tall and 4 dp wide and sits at the top of the title row.
                    // Its click follows exactly the same tablet and phone split as the long press.
                    IconButton(
                        modifier = Modifier
                            .align(alignment = Alignment.Top)
                            .padding(top = 4.dp)
                            .height(18.dp)
                            .indication(
                                interactionSource = MutableInteractionSource(),
                                indication = null
                            )
                            .width(4.dp)
                            .padding(
                                paddingValues = PaddingValues(0.dp)
                            ),
                        onClick = {
                            if (isTablet) {
                                isShowOptionMenu.value = true
                            } else {
                                onShowMenuClick.invoke(link.flipbookHash, link.trackableLinkName, link.linkUrl, link.id, link.isActive, !link.isUnavailable)
                            }
                        },
                        content = {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_three_dots_menu),
                                contentDescription = null,
                                modifier = Modifier
                            )
                        }
                    )
                    // The menu is always composed here, next to the dots, and its visibility comes
                    // only from isShowOptionMenu. Replicate and edit both reach onEditSettingClick
                    // and differ only in the final Boolean.
                    TrackableLinkOptionMenu(
                        modifier = Modifier,
                        isShowMenu = isShowOptionMenu.value,
                        isLinkEnabled = link.isActive,
                        onShareClick = {
                            isShowOptionMenu.value = false
                            onShareClick.invoke(link.trackableLinkName, link.linkUrl)
                        },
                        onCopyLinkClick = {
                            isShowOptionMenu.value = false
                            onCopyLinkClick.invoke(link.linkUrl)
                        },
                        onEnableClick = {
                            isShowOptionMenu.value = false
                            onEnabledClick.invoke()
                        },
                        onDisableClick = {
                            isShowOptionMenu.value = false
                            onDisableClick.invoke()
                        },
                        onReplicateClick = {
                            isShowOptionMenu.value = false
                            onEditSettingClick.invoke(link.flipbookHash, link.trackableLinkName, link.id, true)
                        },
                        onEditSettingClick = {
                            isShowOptionMenu.value = false
                            onEditSettingClick.invoke(link.flipbookHash, link.trackableLinkName, link.id, false)
                        },
                        onDeleteClick = {
                            isShowOptionMenu.value = false
                            onDeleteClick.invoke()
                        },
                        onDismissMenu = {
                            isShowOptionMenu.value = false
                        }
                    )
                }
                // This vertical gap separates the title block from the badge and status line
                // below.
                Spacer(modifier = Modifier.height(15.dp))
                Row(verticalAlignment = Alignment.Bottom) {
                    Row(
                        modifier = Modifier.weight(1f),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The badge widens from 50 dp to 60 dp when there are new visits, to fit
                        // the extra "(+n)" suffix.
                        Box(
                            modifier = Modifier
                                .width(
                                    if (link.newVisits >= 1) {
                                        60.dp
                                    } else {
                                        50.dp
                                    }
                                )
                                .height(16.dp)
                                .clip(RoundedCornerShape(20.dp))
                                .background(
                                    color = when {
                                        // Cases are checked in order: new visits first, then a
                                        // label equal to the zero label, then everything else. For
                                        // example, total 5 with new 0 skips the first two cases
                                        // and gets colorViewsSecondary.
                                        link.newVisits != 0 -> colorNewViews
                                        viewCountLabel == zeroViewsLabel -> colorViewsDefault
                                        else -> colorViewsSecondary
                                    }
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The suffix is appended only when some, but not all, visits are new.
                            // Total 5 with new 2 shows the label plus "(+2)", while total 2 with
                            // new 2 shows only the label.
                            Text(
                                text = if (link.newVisits >= 1 && link.totalVisits != link.newVisits) {
                                    viewCountLabel + "(+${link.newVisits})"
                                } else {
                                    viewCountLabel
                                },
                                style = if (link.newVisits >= 1) {
                                    // With new visits the badge uses blue bold text, and otherwise
                                    // default-coloured medium text. Both are 8 sp with an 8 sp
                                    // line height so the text fits the 16 dp badge.
                                    TextStyle(
                                        color = textColorBlue,
                                        fontSize = 8.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_bold)),
                                        lineHeight = 8.sp
                                    )
                                } else {
                                    TextStyle(
                                        color = textColorDefault,
                                        fontSize = 8.sp,
                                        fontFamily = FontFamily(Font(R.font.roboto_medium)),
                                        lineHeight = 8.sp
                                    )
                                },
                            )
                        }
                        // hasVisit selects the eye icon or the unwatched icon. Both are tinted
                        // with the same subtitle colour.
                        Icon(
                            modifier = Modifier.padding(start = 9.dp),
                            painter = painterResource(id = if (link.hasVisit) R.drawable.ic_eyes else R.drawable.ic_unwatched_link),
                            contentDescription = null,
                            tint = textColorErrorSubtitle
                        )
                        // A null lastVisit falls back to the localized "not viewed" string.
                        Text(
                            text = link.lastVisit ?: stringResource(R.string.trackableLink_notViewed_text),
                            modifier = Modifier
                                .padding(start = 4.dp),
                            style = TrackableLinksTypography.lastVisitTextStyle,
                        )
                    }
                    // These status icons follow the badge row on its trailing side. Each one
                    // animates in or out when its flag changes between recompositions.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AnimatedVisibility(visible = link.notifications) {
                            Icon(
                                modifier = Modifier.padding(start = 9.dp),
                                painter = painterResource(id = R.drawable.ic_notification_tracbly),
                                contentDescription = null,
                            )
                        }
                        // Shown while disableOn is true. The same 9 dp start spacing as its
                        // neighbours keeps the icons evenly spaced.
                        AnimatedVisibility(visible = link.disableOn) {
                            Icon(
                                modifier = Modifier.padding(start = 9.dp),
                                painter = painterResource(id = R.drawable.ic_hourglass_half_turner),
                                contentDescription = null,
                            )
                        }
                        // Shown for inactive links. Color.Unspecified keeps the drawable's own
                        // colours instead of applying the default icon tint.
                        AnimatedVisibility(visible = !link.isActive) {
                            Icon(
                                modifier = Modifier.padding(start = 9.dp),
                                painter = painterResource(id = R.drawable.ic_not_active_tracbly),
                                contentDescription = null,
                                tint = Color.Unspecified
                            )
                        }
                    }
                }
            }
        }
        // The divider below the row is controlled entirely by the caller through isDividerVisible.
        ButtonsAnimatedVisibility(isDividerVisible) {
            Divider(color = dividerColor)
        }
    }
}
