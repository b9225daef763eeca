package com.garrarix.library.feature.profile

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.profile.models.ProfileState
import com.garrarix.library.feature.profile.presentation.ProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileViewModelTest {

    @Test
    fun loadsTheProfileAndLogsOut() {
        val h = FeatureHarness().signIn()
        try {
            val viewModel = h.factory.profileFactory.createProfileViewModel(h.dispatcher<ProfileViewModel.EventsListener>())
            viewModel.state.addObserver { }
            h.until("the profile") { viewModel.state.value is ProfileState.Data }
            assertEquals("4242", (viewModel.state.value as ProfileState.Data).userId)

            viewModel.logout()
            h.until("popToAuth") { h.event("popToAuth") != null }
            assertNull(h.factory.keyValueStorage.persistentToken)
        } finally {
            h.close()
        }
    }
}
