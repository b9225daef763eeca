/*
 * Builds a 60dp top bar row with a folder icon, the title and a search icon. Each icon calls its
 * own callback through roundedClickable, while the row itself calls onTitleClick without a ripple.
 * The tablet check changes only the horizontal spacing.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.AppBarTextStyle
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.noRippleClickable
import com.garrarix.library.compose.utils.roundedClickable

@Composable
fun FlipbooksAppBar(
    title: String,
    onFoldersClick: () -> Unit,
    onSearchClick: () -> Unit,
    onTitleClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .customRectBorders(0.dp, 1.dp)
            .noRippleClickable(onTitleClick)
            .height(60.dp)
            .background(colorAppBar),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The inset before the folder icon is 25dp on tablets and 18dp on phones.
        Spacer(Modifier.width(if (isTabletDevice()) 25.dp else 18.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_folder),
            contentDescription = null,
            modifier = Modifier.roundedClickable(onFoldersClick, 20.dp)
        )
        Spacer(Modifier.width(25.dp))
        // weight(1f) gives the title all the width left after the spacers and icons, which pushes
        // the search icon to the end, and the single line with ellipsis keeps a long title from
        // making the bar taller.
        Text(
            text = title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1.0f),
            style = AppBarTextStyle.title
        )
        // Padding comes before roundedClickable, so the 30dp or 23dp end inset stays outside the
        // rounded clickable area.
        Image(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null,
            modifier = Modifier
                .padding(end = if (isTabletDevice()) 30.dp else 23.dp)
                .roundedClickable(onSearchClick, 20.dp)
        )
    }
}
