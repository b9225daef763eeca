/*
 * Shows an upgrade prompt in place of the chart. Composing it sets a shared flag that hides the
 * segment control. It then picks one of three upgrade layouts by device class and orientation.
 * Each layout gets a click handler built from the upgrade callback and the current item.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.garrarix.library.compose.feature.trackableLinks.errors.SmallPlanChartLandscape
import com.garrarix.library.compose.feature.trackableLinks.errors.SmallPlanChartPortrait
import com.garrarix.library.compose.feature.trackableLinks.errors.UpgradeChartPlan
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Suppress("FunctionName")
internal class TrackableLinkDetailsPlanChartContent(
    private val isTablet: Boolean,
    private val isPortraitOrientation: Boolean,
    private val isHideSegmentControl: MutableState<Boolean>,
    private val onUpgradeClick: (trackableUrl: String) -> Unit,
    private val state: TrackableLinkDetailItem
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The flag is written during composition, so it turns true whenever this row composes, and
        // this class never sets it back to false.
        isHideSegmentControl.value = true
        // Tablets choose between the portrait and landscape layouts. Phones always get
        // UpgradeChartPlan, whatever the orientation.
        if (isTablet) {
            if (isPortraitOrientation) {
                SmallPlanChartPortrait(
                    onUpgradeClick = SmallerChartUpgradeClick(onUpgradeClick, state)
                )
            } else {
                SmallPlanChartLandscape(
                    onUpgradeClick = SmallerChartLandscapeUpgradeClick(onUpgradeClick, state)
                )
            }
        } else {
            UpgradeChartPlan(onUpgradeClick = SmallerChartPhoneUpgradeClick(onUpgradeClick, state))
        }
    }
}
