/*
 * On click, reads upgradeLink from the item, which must be a SmallerChartPlanType or the cast
 * throws, and hands it to onUpgradeClick.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

internal class SmallerChartUpgradeClick(
    private val onUpgradeClick: (String) -> Unit,
    private val state: TrackableLinkDetailItem,
) : Function0<Unit> {
    override fun invoke() = onUpgradeClick((state as TrackableLinkDetailItem.SmallerChartPlanType).upgradeLink)
}
