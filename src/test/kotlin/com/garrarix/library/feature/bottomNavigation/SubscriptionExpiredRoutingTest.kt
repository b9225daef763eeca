package com.garrarix.library.feature.bottomNavigation

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.bottomNavigation.presentation.BottomNavigationViewModel
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionExpiredRoutingTest {

    @Test
    fun expiredSubscriptionRoutesToItsScreenAndStaysStoredForOffline() {
        val h = FeatureHarness().signIn()
        try {
            h.stub.setSubscriptionExpired(true)
            // Creating the view model is enough to start its loading; the test only waits for the
            // routing event that follows.
            h.factory.trackableLinksFactory.createTrackableLinksViewModel(h.dispatcher<TrackableLinksViewModel.EventsListener>(), 5)
            h.until("routeToSubscriptionExpired") { h.event("routeToSubscriptionExpired") != null }
            assertEquals(true, h.factory.keyValueStorage.isSubscriptionExpired)

            // Offline, the bottom navigation goes by the stored flag alone
            h.events.clear()
            // The events were just cleared, so the wait below can only be met by this view model's
            // own routing event.
            h.factory.bottomNavigationFactory.createBottomNavigationViewModel(h.dispatcher<BottomNavigationViewModel.EventsListener>(), false)
            h.until("routeToSubscriptionExpired offline") { h.event("routeToSubscriptionExpired") != null }
        } finally {
            h.close()
        }
    }
}
