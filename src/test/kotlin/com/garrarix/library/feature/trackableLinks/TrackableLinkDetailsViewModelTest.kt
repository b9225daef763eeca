package com.garrarix.library.feature.trackableLinks

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackableLinkDetailsViewModelTest {

    @Test
    fun loadsTheLinkWithItsStatistics() {
        val h = FeatureHarness().signIn()
        try {
            val viewModel = h.factory.trackableLinksFactory.createTrackableLinkDetailsViewModel(
                "lnk-bob",
                h.dispatcher<TrackableLinkDetailsViewModel.EventsListener>(),
            )
            fun items() = (viewModel.trackableLinkDetailsState.value as? TrackableLinkDetailsState.TrackableLinkData)?.trackableLinkDetails
            h.until("the statistics") { items()?.any { it is TrackableLinkDetailItem.SelectedStatisticsItem } == true }
            // Bob's two visits viewed pages 1 and 2 and clicked one link
            val selected = items()!!.filterIsInstance<TrackableLinkDetailItem.SelectedStatisticsItem>().single()
            assertEquals(2, selected.pagesViewed)
            assertEquals(1, selected.linksClicked)
            assertEquals("Annual report for Bob", items()!!.filterIsInstance<TrackableLinkDetailItem.TrackableLinkItem>().single().name)
        } finally {
            h.close()
        }
    }
}
