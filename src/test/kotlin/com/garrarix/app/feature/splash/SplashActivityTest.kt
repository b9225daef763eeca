package com.garrarix.app.feature.splash

import android.os.Looper
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.R
import com.garrarix.app.di.DISCOVERY_URL_PROPERTY
import com.garrarix.app.di.SITE_URL_PROPERTY
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The program starts as Android starts it: MainApplication (with Hilt's components), then the
 * launcher activity. With no server to reach, the splash gives way to its error with Retry.
 */
@RunWith(AndroidJUnit4::class)
class SplashActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAtNoServer() {
            // A port nothing listens on: the discovery request fails at once.
            System.setProperty(DISCOVERY_URL_PROPERTY, "http://127.0.0.1:9")
            System.setProperty(SITE_URL_PROPERTY, "http://127.0.0.1:9/site")
        }
    }

    @Test
    fun launcherStartsAndShowsTheDiscoveryErrorWhenTheServerIsDown() {
        Robolectric.buildActivity(SplashActivity::class.java).setup().use { controller ->
            val activity = controller.get()
            val error = activity.findViewById<View>(R.id.errorLayoutCompose)
            val deadline = System.currentTimeMillis() + 10_000
            while (error.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(View.VISIBLE, error.visibility)
            assertFalse(activity.isFinishing)
        }
    }
}
