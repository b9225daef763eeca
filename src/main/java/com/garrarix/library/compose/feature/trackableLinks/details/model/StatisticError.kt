/*
 * Pairs an error flag with the statistics loading error item it describes.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.model

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

internal data class StatisticError(
    val isError: Boolean,
    val errorData: TrackableLinkDetailItem.StatisticsLoadingErrorItem
)
