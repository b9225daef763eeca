/*
 * Draws the profile screen as a lazily built vertical list. Each entry of the given state's items
 * becomes one list entry, in the same order, and its type picks the widget that draws it. The
 * screen keeps no state of its own: text comes from the items, and every tap is passed out through
 * the callbacks the caller supplies. The file-level opt-in is needed for the experimental
 * overscroll setting used around the list.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package com.garrarix.library.compose.feature.profile

import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.garrarix.library.compose.feature.profile.items.ButtonLogoutItem
import com.garrarix.library.compose.feature.profile.items.ButtonSendFeedBackItem
import com.garrarix.library.compose.feature.profile.items.FlipbookBlock
import com.garrarix.library.compose.feature.profile.items.LinkBlock
import com.garrarix.library.compose.feature.profile.items.ProfileInfoItem
import com.garrarix.library.compose.feature.profile.items.ProfileSubscriptionItem
import com.garrarix.library.compose.feature.profile.items.SecurityNotificationItem
import com.garrarix.library.compose.feature.profile.items.UpgradePlanBlock
import com.garrarix.library.compose.utils.profileTypography
import com.garrarix.library.feature.profile.models.ProfileItem
import com.garrarix.library.feature.profile.models.ProfileState
import androidx.compose.foundation.layout.fillMaxWidth

/**
 * Clicks that depend on an entry pass that entry's url to their callback, while the notification,
 * feedback and logout callbacks take no arguments. Nothing is kept between recompositions, so a
 * new data object simply rebuilds the list.
 */
@Composable
fun ProfileListScreen(
    data: ProfileState.Data,
    onSubsClick: (String) -> Unit,
    onNotifyClick: () -> Unit,
    onSendFeedBackClick: () -> Unit,
    onUpgradePlanClick: (url: String) -> Unit,
    onChangeUserDataClick: (url: String) -> Unit,
    onLogoutClick: () -> Unit,
) {
    // Providing null for the overscroll configuration turns off the overscroll effect for the list
    // inside this block only.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        // The modifier order matters: sizeIn caps the width at 530dp, and the padding is taken out
        // of that cap. On a 600dp-wide screen the list is 530dp wide and its content is 530 − 2×16
        // = 498dp; on a 360dp screen the content is 328dp.
        LazyColumn(
            modifier = Modifier
                .sizeIn(maxWidth = 530.dp)
                .padding(horizontal = 16.dp)
                .fillMaxSize()
        ) {
            // Each element declares one lazy item with no key, so entries are tracked by their
            // position and composed only when scrolled into view.
            data.items.forEach { item ->
                when (item) {
                    is ProfileItem.User -> item {
                        // A null name or avatar url is shown as an empty string, while the email
                        // is passed on unchanged.
                        ProfileInfoItem(
                            item.name ?: "",
                            item.email,
                            item.avatarUrl ?: ""
                        )
                    }
                    is ProfileItem.Header -> item {
                        // The title is turned into text using the Context read inside the item, so
                        // it follows the current configuration.
                        Text(
                            item.title.toString(LocalContext.current),
                            modifier = Modifier.padding(start = 4.dp),
                            style = profileTypography.h3
                        )
                    }
                    is ProfileItem.Link -> item {
                        // Tapping the row hands this entry's url to onSubsClick.
                        ProfileSubscriptionItem(item.title.toString(LocalContext.current)) {
                            onSubsClick.invoke(item.url)
                        }
                    }
                    is ProfileItem.Header -> item {
                        Text(
                            item.title.toString(LocalContext.current),
                            modifier = Modifier.padding(start = 4.dp),
                            style = profileTypography.h5
                        )
                    }
                    is ProfileItem.Spacer -> item { SpacerHorizontal() }
                    is ProfileItem.Header -> item {
                        Text(
                            item.title.toString(LocalContext.current),
                            modifier = Modifier.padding(start = 4.dp),
                            style = profileTypography.h3
                        )
                    }
                    is ProfileItem.Regular -> item {
                        // Only an entry marked TOP gets a 4dp spacer and a FlipbookBlock; every
                        // other position is drawn as a LinkBlock. Both forms show the title and
                        // valueTitle.
                        if (item.positionInBlock == ProfileItem.PositionInBlock.TOP) {
                            Spacer(modifier = Modifier.height(4.dp))
                            FlipbookBlock(
                                title = item.title.toString(LocalContext.current),
                                value = item.valueTitle.toString(LocalContext.current)
                            )
                        } else {
                            LinkBlock(
                                title = item.title.toString(LocalContext.current),
                                value = item.valueTitle.toString(LocalContext.current),
                            )
                        }
                    }
                    is ProfileItem.HeaderWithLink -> item {
                        // The link text is shown as the subtitle, and a tap sends this entry's url
                        // to onUpgradePlanClick.
                        UpgradePlanBlock(
                            title = item.title.toString(LocalContext.current),
                            subtitle = item.linkText.toString(LocalContext.current)
                        ) {
                            onUpgradePlanClick.invoke(item.url)
                        }
                    }
                    is ProfileItem.Spacer -> item { SpacerHorizontal() }
                    is ProfileItem.Header -> item {
                        Text(
                            item.title.toString(LocalContext.current),
                            modifier = Modifier.padding(start = 4.dp),
                            style = profileTypography.h3
                        )
                    }
                    is ProfileItem.PushNotifications -> item {
                        // The notification callback is passed straight through, because this entry
                        // carries no url.
                        SecurityNotificationItem(item.title.toString(LocalContext.current), onNotifyClick)
                    }
                    is ProfileItem.Spacer -> item { SpacerHorizontal() }
                    is ProfileItem.Header -> item {
                        Text(
                            item.title.toString(LocalContext.current),
                            modifier = Modifier.padding(start = 4.dp),
                            style = profileTypography.h3
                        )
                    }
                    is ProfileItem.Link -> item {
                        SecurityNotificationItem(item.title.toString(LocalContext.current)) {
                            onChangeUserDataClick.invoke(item.url)
                        }
                    }
                    is ProfileItem.Header -> item {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                item.title.toString(LocalContext.current),
                                modifier = Modifier.padding(start = 4.dp),
                                style = profileTypography.h5
                            )
                            Spacer(Modifier.width(60.dp))
                        }
                    }
                    is ProfileItem.Feedback -> item {
                        // Feedback entries carry no data of their own; only the click handler is
                        // passed on.
                        ButtonSendFeedBackItem(onSendFeedBackClick)
                    }
                    is ProfileItem.Logout -> item {
                        // The isLoggingOut flag comes from the state, so the logout button's look
                        // follows whatever the current data says.
                        ButtonLogoutItem(
                            item.isLoggingOut,
                            onLogoutClick
                        )
                    }
                }
            }
        }
    }
}

/**
 * The gap between two blocks of the profile list.
 */
@Composable
private fun SpacerHorizontal() {
    // The spacer fills the row width but draws nothing, so it only adds 24dp of vertical space.
    Spacer(modifier = Modifier.fillMaxWidth().height(24.dp))
}
