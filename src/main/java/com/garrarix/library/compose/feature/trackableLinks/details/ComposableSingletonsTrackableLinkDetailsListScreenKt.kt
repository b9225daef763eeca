/*
 * Holds the two item lambdas as fields of one object, so each is built once and the same instance
 * is reused on every recomposition. Their LazyItemScope receiver lets them be handed straight to
 * lazy list item calls.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.feature.trackableLinks.errors.EmptyStatisticsScreen
import com.garrarix.library.compose.utils.LinkDetailsTypography
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.customRectBorders

/**
 * Caches the composable lambdas used by separate items of the details list:
 * the table header and the empty statistics placeholder.
 */
internal object ComposableSingletonsTrackableLinkDetailsListScreenKt {
    /**
     * Reuses the statistic row with the header text style and localized column titles in place of
     * page, link and click values, so the header columns match the data rows.
     */
    val lambda1: @Composable LazyItemScope.() -> Unit = {
        TrackableLinkStatisticItem(
            modifier = Modifier
                .background(colorWhite)
                .height(55.dp)
                .customRectBorders(0.dp, 1.dp),
            LinkDetailsTypography.tableHeaderTextStyle,
            pagesCount = stringResource(R.string.trackableLink_details_actions_page),
            linkUrl = stringResource(R.string.trackableLink_details_actions_link),
            clicksCount = stringResource(R.string.trackableLink_details_actions_clicks),
        )
    }

    /**
     * Vertical padding puts 70dp above and 70dp below the placeholder, adding 140dp to its height.
     */
    val lambda2: @Composable LazyItemScope.() -> Unit = {
        EmptyStatisticsScreen(
            modifier = Modifier
                .padding(vertical = 70.dp)
        )

    }

}
