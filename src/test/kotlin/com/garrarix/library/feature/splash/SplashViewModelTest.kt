package com.garrarix.library.feature.splash

import android.app.Application
import com.garrarix.library.feature.FeatureHarness
import com.garrarix.library.feature.splash.presentation.SplashViewModel
import com.garrarix.stub.StubData
import com.garrarix.stub.StubServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashViewModelTest {

    @Test
    fun routesToAuthWithoutTokenAndToMainWithOne() {
        val h = FeatureHarness()
        try {
            h.factory.splashFactory.createSplashViewModel(h.dispatcher<SplashViewModel.EventsListener>())
            h.until("routeToAuth") { h.event("routeToAuth") != null }

            h.factory.keyValueStorage.persistentToken = h.stub.signIn().persistentToken
            h.factory.splashFactory.createSplashViewModel(h.dispatcher<SplashViewModel.EventsListener>())
            h.until("routeToMain") { h.event("routeToMain") != null }
        } finally {
            h.close()
        }
    }

    @Test
    fun showsErrorWhenDiscoveryFailsAndRetries() {
        val down = StubServer(StubData.load()).start()
        val port = down.port
        down.stop()
        val h = FeatureHarness(discoveryBaseUrl = "http://127.0.0.1:$port")
        var up: StubServer? = null
        try {
            val viewModel = h.factory.splashFactory.createSplashViewModel(h.dispatcher<SplashViewModel.EventsListener>())
            viewModel.errorState.addObserver { }
            h.until("the error") { viewModel.errorState.value.isVisible }

            up = StubServer(StubData.load()).start(port)
            viewModel.errorState.value.onReload()
            h.until("routeToAuth after retry") { h.event("routeToAuth") != null }
            assertTrue(!viewModel.errorState.value.isVisible)
        } finally {
            up?.stop()
            h.close()
        }
    }
}
