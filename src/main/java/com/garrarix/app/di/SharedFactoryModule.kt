/*
 * Builds the single SharedFactory that the activity, fragment and service modules read their
 * factories and repositories from. It combines the Settings and Antilog singletons with
 * Android-specific parts: a database driver bound to the application context, an OkHttp engine for
 * Ktor, screen-size information and device details. The two base URLs come from system properties,
 * with fixed defaults.
 */
package com.garrarix.app.di

import android.content.Context

import com.garrarix.library.DatabaseDriverFactory
import com.garrarix.library.SharedFactory
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.repository.user.UserDomainRepository
import com.russhwolf.settings.Settings

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.github.aakira.napier.Antilog
import io.ktor.client.engine.okhttp.OkHttp

import javax.inject.Singleton

import kotlin.math.max

@Module
@InstallIn(SingletonComponent::class)
object SharedFactoryModule {

    @Singleton
    @Provides
    fun provideMultiplatformFactory(
        settings: Settings,
        antilog: Antilog,
        @ApplicationContext context: Context,
    ): SharedFactory {
        return SharedFactory(
            settings,
            antilog,
            System.getProperty(SITE_URL_PROPERTY, "https://www.service.example"),
            System.getProperty(DISCOVERY_URL_PROPERTY, "https://registry-tc.is.service.example"),
            DatabaseDriverFactory(context),
            OkHttp.create(),
            object : ScreenInfoProvider {
                // Larger side of the screen, in dp
                override val screenMaxDimension: Double
                    get() {
                        // Metrics are read on every access rather than cached. Example: 1080×2340
                        // px at density 2.75 gives about 392.7×850.9 dp, so 850.9 is returned.
                        val displayMetrics = context.resources.displayMetrics
                        val heightDp = displayMetrics.heightPixels.toFloat().convertPixelsToDp(context)
                        val widthDp = displayMetrics.widthPixels.toFloat().convertPixelsToDp(context)
                        return max(heightDp, widthDp).toDouble()
                    }
            },
            object : DeviceInfoProvider {
                // This is a fixed string; it is not read from the build.
                override val appVersion: String = "1.1.0"
                override val isAndroidDevice: Boolean = true
            },
        )
    }

    @Provides
    fun provideUserDomainRepository(sharedFactory: SharedFactory): UserDomainRepository {
        return sharedFactory.userDomainRepository
    }
}

/**
 * Divides by display density, which is pixels per dp, so 1000 px at density 2.0 becomes 500 dp.
 */
fun Float.convertPixelsToDp(context: Context): Float {
    return this / context.resources.displayMetrics.density
}

/**
 * System properties that, when set, replace the site and discovery base URLs (e.g. to point a run
 * or a test at a local server).
 */
const val SITE_URL_PROPERTY = "garrarix.siteUrl"
const val DISCOVERY_URL_PROPERTY = "garrarix.discoveryUrl"
