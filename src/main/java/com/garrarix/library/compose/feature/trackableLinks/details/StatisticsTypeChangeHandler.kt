/*
 * Passes the selected statistics type straight to the view model's changeStatisticTypeTo, so UI
 * code can take this object as a plain function value.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel

internal class StatisticsTypeChangeHandler(
    private val viewModel: TrackableLinkDetailsViewModel
) : (TrackableLinkDetailItem.StatisticsType) -> Unit {
    override fun invoke(type: TrackableLinkDetailItem.StatisticsType) = viewModel.changeStatisticTypeTo(type)
}
