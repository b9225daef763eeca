/*
 * Builds a flat top app bar, 60dp high, with elevation 0, that shows a single-line title, a search
 * action and no navigation icon. A long title is cut off with an ellipsis. The only visual toggle
 * is isShowBorder, which changes the value passed to customRectBorders. The preview shows the bar
 * with its border turned on.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.utils.AppBarTextStyle
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.compose.R

@Composable
fun TrackableLinksAppBar(
    title: String,
    isShowBorder: Boolean,
    onSearchClick: () -> Unit
) {
    // customRectBorders always receives 0.dp as its first value; its second value is 1.dp when
    // isShowBorder is true and 0.dp otherwise.
    TopAppBar(modifier = Modifier
        .customRectBorders(
            0.dp,
            if (isShowBorder) 1.dp else 0.dp
        )
        .height(60.dp),
        title = {
            Text(
                text = title,
                style = AppBarTextStyle.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        },
        navigationIcon = null,
        actions = {
            IconButton(onClick = onSearchClick) {
                // The search icon has no contentDescription, so screen readers get no label for
                // this button.
                Icon(painter = painterResource(id = R.drawable.ic_action_search), contentDescription = null)
            }
        },
        backgroundColor = colorAppBar,
        elevation = 0.dp,
    )
}

@Preview
@Composable
fun FoldersAppBarPreview() {
    // The preview sets isShowBorder to true so that the 1dp border case is visible.
    TrackableLinksAppBar(
        title = "TrackableLinks",
        isShowBorder = true,
        onSearchClick = {},
    )
}
