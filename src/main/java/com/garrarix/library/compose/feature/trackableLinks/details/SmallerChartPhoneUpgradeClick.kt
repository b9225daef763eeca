/*
 * Turns an upgrade callback and a details row into a no-argument action that a click slot can
 * call.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

/**
 * Both values are fixed at construction, but the cast only runs on invoke. Building this with
 * another row type succeeds, and the failure comes on the click.
 */
internal class SmallerChartPhoneUpgradeClick(
    private val onUpgradeClick: (String) -> Unit,
    private val state: TrackableLinkDetailItem,
) : Function0<Unit> {

    /**
     * Forwards the plan item's upgradeLink. Any non-SmallerChartPlanType state throws
     * ClassCastException.
     */
    override fun invoke() = onUpgradeClick((state as TrackableLinkDetailItem.SmallerChartPlanType).upgradeLink)

}
