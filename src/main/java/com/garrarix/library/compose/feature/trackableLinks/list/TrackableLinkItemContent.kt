package com.garrarix.library.compose.feature.trackableLinks.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel

/**
 * Content for rendering trackable link items in the grouped list.
 *
 * @param items List of trackable links
 * @param lastIndex Index of the last item for divider logic
 * @param onItemLinkClick Callback for link item clicks
 * @param onShowMenuClick Callback for menu button clicks
 * @param onShareClick Callback for share actions
 * @param onCopyLinkClick Callback for copy actions
 * @param onEditSettingClick Callback for edit settings actions
 * @param viewModel The view model for business logic operations
 * @param onDeleteClick Callback for delete actions
 */
internal class TrackableLinkItemContent(
    private val items: List<TrackableLink>,
    private val lastIndex: Int,
    private val onItemLinkClick: (String, String, String) -> Unit,
    private val onShowMenuClick: (
        String,
        String,
        String,
        String,
        Boolean,
        Boolean,
    ) -> Unit,
    private val onShareClick: (String, String) -> Unit,
    private val onCopyLinkClick: (String) -> Unit,
    private val onEditSettingClick: (String, String, String, Boolean) -> Unit,
    private val viewModel: TrackableLinksViewModel,
    private val onDeleteClick: (String, String) -> Unit,
) {
    /**
     * Renders the link at index. lastIndex must equal items.lastIndex, so that only the group's
     * final link drops its divider.
     */
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int,
    ) {
        val item = items[index]
        // With three links and lastIndex 2, indices 0 and 1 get a divider and index 2 does not.
        val shouldShowDivider = index != lastIndex

        // The link-click action is remembered, keyed on onItemLinkClick, so a new one is made only
        // when that callback changes. The open, edit and delete actions capture the current item
        // and are rebuilt on every recomposition.
        TrackableLinkItem(
            link = item,
            isDividerVisible = shouldShowDivider,
            onItemLinkClick = remember(onItemLinkClick) { ItemLinkClick(onItemLinkClick = onItemLinkClick) },
            onShowMenuClick = onShowMenuClick,
            onShareClick = onShareClick,
            onCopyLinkClick = onCopyLinkClick,
            onEditSettingClick = onEditSettingClick,
            onEnabledClick = EnableLinkAction(
                viewModel = viewModel,
                link = item,
            ),
            onDisableClick = DisableLinkAction(
                viewModel = viewModel,
                link = item,
            ),
            onDeleteClick = DeleteLinkAction(
                onDeleteClick = onDeleteClick,
                link = item,
            ),
        )
    }
}
