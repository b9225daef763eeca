/*
 * Shows a fixed-height row with a trackable link's icon and name, plus a control chosen from its
 * ActiveState: a toggle switch, a loading spinner, or nothing. The caller owns the state. Toggling
 * only reports the new checked value through onCheckedChange, so the row changes only when the
 * caller passes a new state.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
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
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.view.SwitchButton
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState

@Composable
internal fun TrackableLinkNameInfo(
    name: String,
    state: ActiveState,
    modifier: Modifier = Modifier,
    onCheckedChange: (Boolean) -> Unit
) {
    // Side padding depends on isTabletDevice: tablets get 36 dp start and 32 dp end, other devices
    // 20 dp and 16 dp.
    Row(
        modifier = modifier
            .height(75.dp)
            .background(color = colorWhite)
            .padding(
                PaddingValues(
                    start = if (isTabletDevice()) 36.dp else 20.dp,
                    end = if (isTabletDevice()) 32.dp else 16.dp
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has a null content description, so the name text is what accessibility services
        // announce.
        Icon(
            modifier = Modifier
                .padding(vertical = 16.dp)
                .width(36.dp),
            painter = painterResource(id = R.drawable.ic_new_link),
            contentDescription = null,
            tint = textColorErrorSubtitle
        )
        // weight(1f) gives the name all the width left after the icon and the control box. Long
        // names are cut with an ellipsis after two lines instead of pushing the control out of the
        // row.
        Text(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(1f),
            text = name,
            style = if (state != ActiveState.UNAVAILABLE) LinkDetailsTypography.titleTextStyle else LinkDetailsTypography.titleErrorTextStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // UNAVAILABLE shows no control at all, and the name uses the error title style.
        if (state != ActiveState.UNAVAILABLE) {
            // The fixed 45 dp width keeps the name's width the same whether the switch or the
            // spinner is shown, so the text does not reflow while loading.
            Box(
                modifier = Modifier
                    .width(45.dp),
                contentAlignment = Alignment.Center
            ) {
                // While LOADING, a spinner replaces the switch, so no toggle can be sent. In other
                // states the switch is checked only for ENABLED.
                if (state != ActiveState.LOADING) {
                    SwitchButton(
                        modifier = Modifier,
                        isChecked = state == ActiveState.ENABLED,
                        onCheckedChanged = onCheckedChange
                    )
                } else {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(24.dp),
                        color = colorAccent,
                        strokeWidth = 2.dp
                    )
                }
            }
        }
    }
}
