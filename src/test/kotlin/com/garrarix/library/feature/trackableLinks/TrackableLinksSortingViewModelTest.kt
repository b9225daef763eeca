package com.garrarix.library.feature.trackableLinks

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksSortingViewModel
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackableLinksSortingViewModelTest {

    @Test
    fun appliesTheSortingAndRoutesBack() {
        val h = FeatureHarness().signIn()
        try {
            // The sorting screen opens over the loaded list
            val list = h.factory.trackableLinksFactory.createTrackableLinksViewModel(h.dispatcher<TrackableLinksViewModel.EventsListener>(), 5)
            list.trackableLinksState.addObserver { }
            h.until("the links") { list.trackableLinksState.value is TrackableLinksState.TrackableLinksData }
            val viewModel = h.factory.trackableLinksFactory.createTrackableLinksSortingViewModel(
                h.dispatcher<TrackableLinksSortingViewModel.EventsListener>()
            )
            val sorting = TrackableLinksSorting(TrackableLinksSorting.OrderBy.TOTAL_VIEWS, TrackableLinksSorting.Order.ASC)
            viewModel.updateTrackableLinksSorting(sorting)
            h.until("routeBack") { h.event("routeBack") != null }
            h.until("the stored sorting") { viewModel.sortingSettings.value == sorting }
        } finally {
            h.close()
        }
    }
}
