/*
 * Draws one header row for a folder in a search list: a folder icon, the name cut to one line, a
 * round arrow button, and a plural count of flipbooks on the right. The caller owns the expanded
 * state; this code only reads collapsed to pick the arrow and passes taps out through onItemClick.
 * The arrow's background color is local state: a tap sets it to the pressed color, and an effect
 * keyed on that color sets it back to white, which gives a brief flash.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.onTapClick
import com.garrarix.library.compose.utils.searchTypography
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.utils.textColorLight
import com.garrarix.library.strings.Plurals

@Composable
fun ExpandableFolderItem(
    folderName: String,
    flipbookCount: Int,
    collapsed: Boolean,
    onItemClick: () -> Unit
) {
    /**
     * Horizontal padding is larger on tablets.
     */
    val horizontalPadding = if (isTabletDevice()) 32.dp else 16.dp
    // Collapsed shows the down arrow and expanded shows the up arrow, so the icon hints at what a
    // tap will do.
    val arrowIcon =
        if (collapsed.not()) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
    // Despite the name, this holds a Color, not a flag: colorWhite when idle, dividerColor just
    // after a tap.
    val isRippleLayoutActive =
        remember { mutableStateOf(colorWhite) }

    /** Once the arrow background is switched to the pressed color, switch it back to white. */
    val color = isRippleLayoutActive.value
    // The effect runs again each time the color key changes. On first composition the value is
    // white, so it does nothing; after a tap it sees dividerColor and resets the value, which
    // changes the key once more and ends the cycle.
    LaunchedEffect(color, block = {
        if (isRippleLayoutActive.value == dividerColor) {
            isRippleLayoutActive.value = colorWhite
        }
    })
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .customRectBorders(1.dp, 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count text has no weight, so it is measured first; this weighted row then gets
        // whatever width is left.
        Row(
            modifier = Modifier
                .padding(start = horizontalPadding)
                .weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_folder),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp)
            )
            Text(
                text = folderName,
                // Constraint the text rendering from posible collision with text on the right.
                modifier = Modifier
                    .padding(end = 15.dp)
                    .weight(1f, fill = false),
                color = textColorLight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = searchTypography.h1,
            )
            // clip comes before background so the fill follows the rounded shape, and size is last
            // so only this 30dp circle takes taps, not the whole row.
            Box(
                modifier = Modifier
                    .padding(PaddingValues(0.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .background(isRippleLayoutActive.value)
                    .onTapClick {
                        // The pressed color must be set before the callback runs, so the flash
                        // shows even if the caller recomposes the list.
                        isRippleLayoutActive.value = dividerColor
                        onItemClick()
                    }
                    .size(30.dp),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(id = arrowIcon),
                    contentDescription = null,
                    tint = colorAccent,
                )
            }
        }

        // The count picks the plural form, so it can read correctly for 0, 1 and 12.
        Text(
            text = Plurals.shared.flipbooks_searchFound_text(flipbookCount),
            modifier = Modifier.padding(end = horizontalPadding),
            color = textColorErrorSubtitle,
            style = searchTypography.h2
        )
    }
}

@Preview
@Composable
fun ExpandableFolderItem_preview() {
    // The long name is joined with no spaces and collapsed is true, so the preview shows the
    // ellipsis and the down arrow.
    ExpandableFolderItem(
        folderName = "Some long name" +
                "long name" +
                "long name" +
                "long name" +
                "long name" +
                "long name" +
                "long name" +
                "long name",
        flipbookCount = 12,
        collapsed = true,
        onItemClick = { }
    )
}
