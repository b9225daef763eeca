package com.garrarix.library.feature.createTrackableLink

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkOperationType
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateTrackableLinkViewModelTest {

    /** Links are made for a flipbook the list has stored; returns its hash. */
    private fun FeatureHarness.loadedFlipbookHash(): String {
        val flipbooks = factory.flipbooksFactory.createFlipbooksViewModel(dispatcher<FlipbooksViewModel.EventsListener>(), 5)
        until("the flipbooks") { (flipbooks.flipbooksState.value as? FlipbooksState.FlipbooksData)?.flipbooks?.isNotEmpty() == true }
        return (flipbooks.flipbooksState.value as FlipbooksState.FlipbooksData).flipbooks.first { it.id == "pub-annual" }.flipbookHash
    }

    private fun FeatureHarness.createViewModel(hash: String) = factory.trackableLinkFactory.createCreateTrackableLinkViewModel(
        dispatcher<CreateTrackableLinkViewModel.EventsListener>(),
        TrackableLinkOperationType.Create(hash),
    )

    @Test
    fun createsTheLinkAndRoutesToSharing() {
        val h = FeatureHarness().signIn()
        try {
            val viewModel = h.createViewModel(h.loadedFlipbookHash())
            viewModel.isInitialLoading.addObserver { }
            h.until("the settings") { viewModel.flipbook.value != null && viewModel.isInitialLoading.value == false }
            // 36 hours ahead is a day and a half
            assertEquals(1.5, viewModel.getRelativeUntil(System.currentTimeMillis() + 36 * 3_600_000L), 0.001)
            viewModel.linkName.value = "For Carol"
            viewModel.createTrackableLink()
            h.until("routeToShareLink") { h.event("routeToShareLink") != null }
            assertEquals(3, h.stub.linkIds().size)
        } finally {
            h.close()
        }
    }

    @Test
    fun reachedLimitSendsTheUpgradePopup() {
        val h = FeatureHarness().signIn()
        try {
            // Two links exist already
            h.stub.updateData { it.copy(account = it.account.copy(trackedLinksLimit = 2)) }
            h.createViewModel(h.loadedFlipbookHash())
            h.until("showUpgradePopup") { h.event("showUpgradePopup") != null }
            assertNull(h.event("routeToShareLink"))
        } finally {
            h.close()
        }
    }
}
