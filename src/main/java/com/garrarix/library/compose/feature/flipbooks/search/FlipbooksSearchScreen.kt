/*
 * Renders the flipbook search results screen: a result-count header, a collapsible list of
 * results, and two banners laid over the bottom of the screen. The screen holds no state of its
 * own and passes every user action to a lambda supplied by the caller. Back presses are
 * intercepted only while the search screen is visible.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.feature.flipbooks.FlipbookActionListener
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.view.MaintenanceBanner
import com.garrarix.library.compose.view.OfflineModeBanner
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.FlipbooksState

@Composable
internal fun FlipbookSearchScreen(
    data: FlipbooksState.SearchData,
    isShowOfflineBanner: Boolean,
    paddingBottom: Dp,
    isSearchScreenVisible: Boolean,
    isMaintenance: Boolean,
    onFlipbookClick: (id: String) -> Unit,
    onCreateLink: (id: String) -> Unit,
    onMenuClick: (status: FlipbookStatus, callback: FlipbookActionListener) -> Unit,
    onDownloadClick: (id: String) -> Unit,
    onDeleteClick: (name: String, id: String) -> Unit,
    onCloseBanner: () -> Unit,
    onBackClick: () -> Unit,
) {
    // When isSearchScreenVisible is false the handler is disabled, so back presses reach other
    // handlers instead of onBackClick.
    BackHandler(enabled = isSearchScreenVisible, onBack = onBackClick)
    Box(
        modifier = Modifier
            .background(color = colorWhite)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header appears only when the loaded list is non-empty, but the number it shows
            // comes from totalFlipbooksCount rather than the list size.
            ButtonsAnimatedVisibility(data.flipbooks.isNotEmpty()) {
                SearchResultTextItem(data.totalFlipbooksCount)
            }


            // Arguments are positional, and onCreateLink and onDownloadClick share the same type,
            // so swapping them would still compile.
            CollapsableLazyColumn(data, paddingBottom, onMenuClick, onFlipbookClick, onCreateLink, onDownloadClick, onDeleteClick)
        }
        // Both banners are drawn after the Column, so they sit on top of the list at the bottom,
        // raised by paddingBottom.
        MaintenanceBanner(
            modifier = Modifier.align(Alignment.BottomCenter),
            isMaintenance = isMaintenance,
            paddingBottom = paddingBottom
        )
        // The text is the last pull time, formatted with the current Context.
        OfflineModeBanner(
            modifier = Modifier.align(Alignment.BottomCenter),
            showBanner = isShowOfflineBanner && data.flipbooks.isNotEmpty(),
            paddingBottom = paddingBottom,
            text = data.lastPulledAtUtc.toString(LocalContext.current),
            onCloseClick = onCloseBanner
        )
    }
}
