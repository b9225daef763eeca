/*
 * Draws one flipbook row in a link-details list: a cover image, the name and a trailing arrow.
 * Only ActiveState.UNAVAILABLE changes the row: it drops the tap handler, switches to the error
 * title style and hides the arrow, while every other state is shown the same way.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.LinkDetailsTypography
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.view.ImageWithErrors
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState

@Composable
fun FlipbookDetailsItem(
    modifier: Modifier = Modifier,
    name: String,
    coverUrl: String,
    state: ActiveState,
    onFlipbookPageClick: () -> Unit,
) {
    // Row height is fixed at 75dp; horizontal padding is 32dp on both sides for tablets, and 16dp
    // start and 21dp end otherwise.
    Row(
        modifier = modifier
            .background(color = colorWhite)
            .height(75.dp)
            .padding(
                start = if (isTabletDevice()) 32.dp else 16.dp,
                end = if (isTabletDevice()) 32.dp else 21.dp,
            )
            // Unavailable flipbooks are not clickable
            .run {
                // run hands back either the clickable modifier or the unchanged receiver, so the
                // chain stays a single Modifier in both cases.
                if (state != ActiveState.UNAVAILABLE)
                    clickable { onFlipbookPageClick() }
                else this
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ImageWithErrors(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .width(36.dp)
                .height(48.dp),
            imageUrl = coverUrl
        )

        // weight(1f) gives the name all width left after the image and arrow, keeping the arrow at
        // the end; long names stop at two lines with an ellipsis.
        Text(
            modifier = Modifier
                .padding(start = 12.dp, end = 5.dp)
                .weight(1f),
            text = name,
            style = if (state != ActiveState.UNAVAILABLE) LinkDetailsTypography.titleTextStyle else LinkDetailsTypography.titleErrorTextStyle,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )

        // Without the arrow, the weighted name also takes the arrow's width; a null
        // contentDescription marks the arrow as decorative for accessibility.
        if (state != ActiveState.UNAVAILABLE) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                tint = colorAccent,
                contentDescription = null,
            )
        }
    }
}
