package com.garrarix.library.feature.auth

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.auth.presentation.AuthViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthViewModelTest {

    @Test
    fun saveTokensStoresThemAndRoutesToMain() {
        val h = FeatureHarness()
        try {
            h.signIn()
            val viewModel = h.factory.authFactory.createAuthViewModel(h.dispatcher<AuthViewModel.EventsListener>())
            val tokens = h.stub.signIn()
            viewModel.saveTokens(tokens.token, tokens.persistentToken)
            h.until("routeToMain") { h.event("routeToMain") != null }
            assertEquals(tokens.persistentToken, h.factory.keyValueStorage.persistentToken)
        } finally {
            h.close()
        }
    }
}
