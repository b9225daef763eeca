/*
 * Draws the top bar of the trackable link details screen as one row holding a back arrow, a
 * one-line title and a menu button. The menu button either shows an options menu locally or hands
 * the click to the caller, depending on whether the device counts as a tablet. The local menu's
 * visibility lives in remembered state. Every menu action clears that state before forwarding to
 * its callback, so the menu closes whatever is chosen.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.AppBarTextStyle
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState

/**
 * activeState is passed through unchanged to the menu, and the callbacks run only in response to
 * clicks.
 */
@Composable
internal fun TrackableLinkDetailsAppBar(
    activeState: ActiveState,
    onButtonMenuClick: () -> Unit,
    onShareClick: () -> Unit,
    onCopyLinkClick: () -> Unit,
    onEditSettingClick: () -> Unit,
    onReplicateClick: () -> Unit,
    onEnabledClick: () -> Unit,
    onDisableClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // Captured by the menu button's click handler to choose between the local menu and
    // onButtonMenuClick.
    val isTablet = isTabletDevice()
    // Only the tablet branch sets this to true, so on other devices the menu is always given
    // false. It survives recomposition but resets if the bar leaves composition.
    var isShowOptionMenu by remember {
        mutableStateOf(false)
    }

    Row(
        Modifier
            .customRectBorders(0.dp, 1.dp)
            .height(60.dp)
            .background(color = colorAppBar),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Spacer(Modifier.width(18.dp))

        Image(
            painterResource(R.drawable.ic_arrow_left),
            null,
            Modifier.roundedClickable(onBackClick, radius = 20.dp)
        )

        Spacer(Modifier.width(18.dp))

        // weight(1f) gives the title all leftover width. That pushes the menu button to the end
        // and ellipsizes titles that don't fit on one line.
        Text(
            stringResource(R.string.trackableLink_details_title),
            Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = AppBarTextStyle.title
        )
        IconButton(onClick = {
            // On tablets the menu is shown as a dropdown here; otherwise the caller handles it
            if (isTablet)
                isShowOptionMenu = true
            else
                onButtonMenuClick()
        }) {
            Icon(
                painter = painterResource(R.drawable.ic_menu),
                contentDescription = null,
                tint = colorAccent
            )
            // Each wrapper hides the menu first, then calls the outer callback. onEnableClick is
            // wired to onEnabledClick, and dismissing only hides the menu.
            TrackableLinkDetailsMenu(
                Modifier,
                activeState = activeState,
                isShowMenu = isShowOptionMenu,
                onShareClick = { isShowOptionMenu = false; onShareClick() },
                onCopyLinkClick = { isShowOptionMenu = false; onCopyLinkClick() },
                onEnableClick = { isShowOptionMenu = false; onEnabledClick() },
                onDisableClick = { isShowOptionMenu = false; onDisableClick() },
                onReplicateClick = { isShowOptionMenu = false; onReplicateClick() },
                onEditSettingClick = { isShowOptionMenu = false; onEditSettingClick() },
                onDeleteClick = { isShowOptionMenu = false; onDeleteClick() },
                onDismissClick = { isShowOptionMenu = false },
            )
        }
    }
}

@Preview
@Composable
fun AppBar_preview() {
    // Arguments are positional: the ENABLED state, then no-op lambdas for all nine callbacks in
    // declaration order.
    TrackableLinkDetailsAppBar(ActiveState.ENABLED, {}, {}, {}, {}, {}, {}, {}, {}, {})
}
