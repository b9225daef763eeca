/*
 * Click handler that passes the upgrade link of a SmallerChartPlanType item to the upgrade
 * callback. The cast is checked on each tap, not at construction.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

internal class SmallerChartLandscapeUpgradeClick(
    private val onUpgradeClick: (String) -> Unit,
    private val state: TrackableLinkDetailItem,
) : Function0<Unit> {
    override fun invoke() = onUpgradeClick((state as TrackableLinkDetailItem.SmallerChartPlanType).upgradeLink)
}
