/*
 * Sets up process-wide services once when the app starts: crash reporting, analytics, shared
 * localization and storage paths, WebView debugging and notification channels. Hilt fills the
 * injected settings and user repository during super.onCreate. initializeAnalytics then uses them
 * to send an install event and a version event, each guarded by a flag it stores in settings.
 */
package com.garrarix.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.ApplicationInfo
import android.webkit.WebView
import com.garrarix.library.repository.flipbooks.GarrarixDir
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.strings.Plurals
import com.garrarix.mixpanel.MixPanelAnalytics
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.russhwolf.settings.Settings
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class MainApplication: Hilt_MainApplication(){

    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var userRepository: UserDomainRepository

    override fun onCreate() {
        // Must stay first, because the injection of settings and userRepository happens here and
        // initializeAnalytics reads both.
        super.onCreate()
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        initializeAnalytics()
        Plurals.shared.setLocalizer { it.toString(this) }
        // Points the shared GarrarixDir at this app's private data directory.
        GarrarixDir.shared.path = applicationInfo.dataDir

        webViewDebugging()
        notificationServiceChannel()
    }

    private fun notificationServiceChannel() {
        val serviceChannel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.channel_name),
            NotificationManager.IMPORTANCE_LOW
        )

        serviceChannel.description = getString(R.string.channel_description)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(serviceChannel)
        // The channel PushMessageService posts to.
        manager.createNotificationChannel(
            NotificationChannel(
                getString(R.string.push_notifications_channel_id),
                getString(R.string.push_notifications_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )
    }

    private fun initializeAnalytics(){
        MixPanelAnalytics.initializeMixPanel(this)
        // Missing keys default to true and "1.1.0". On a fresh install the install event therefore
        // fires, but the version event does not, since the default equals the current version.
        val isFirstRun = settings.getBoolean(FIRST_RUN_APP, true)
        val lastVersionApp = settings.getString(APP_VERSION, "1.1.0")

        if (isFirstRun) {
            MixPanelAnalytics.sendEvent("Mobile App Install", mapOf("Version" to "1.1.0"))
            settings.putBoolean(FIRST_RUN_APP, false)
        }
        // Fires only when a stored version differs from "1.1.0". Writing "1.1.0" right after means
        // it fires once for each such change.
        if (lastVersionApp != "1.1.0") {
            MixPanelAnalytics.sendEvent(
                "Mobile App First Run Version", mapOf(
                    "Version" to  "1.1.0",
                    "Plan" to userRepository.currentUserPlan
                )
            )
            settings.putString(APP_VERSION, "1.1.0")
        }
    }

    private fun webViewDebugging() {
        // The infix `and` binds tighter than `!=`, so this tests the debuggable bit; release
        // builds leave WebView remote debugging off.
        if (0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
    }

    companion object {
        const val CHANNEL_ID = "DownloadServiceChannel"
        const val APP_VERSION = "android:app_version"
        const val FIRST_RUN_APP = "android:first_run"
    }
}
