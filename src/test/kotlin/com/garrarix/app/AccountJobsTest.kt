/*
 * Runs RootActivity under Robolectric and checks outcomes through the current navigation
 * destination, the texts on screen, the next started intent and the server's request counts. Each
 * test first calls signedIn, then changes server data or storage, and only then calls startRoot
 * inside use, so the controller is closed afterwards. The push tests build RemoteMessage bundles
 * with push, deliver them straight to a PushMessageService that Robolectric creates, and replay
 * the posted notification's content intent as if the user tapped it.
 */
package com.garrarix.app

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.feature.viewFlipbook.ViewFlipbookFragment
import com.garrarix.app.notification.PushMessageService
import com.garrarix.app.view.RootActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The account jobs through the running app against the stand-in server: a refreshed sign-in, the
 * profile, the expired-subscription, licence and outdated-app screens, and push notifications.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp") // a tall phone: the whole profile in view at once
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class AccountJobsTest : AppHarness() {

    /**
     * Returns settle's result for the condition that the current destination id equals the given
     * one, so callers assert on it.
     */
    private fun RootActivity.at(destination: Int) = settle { nav().currentDestination?.id == destination }

    /**
     * Setting selectedItemId switches tabs the same way a tap on the bottom bar does; the !! fails
     * the test if the bar is absent.
     */
    private fun RootActivity.select(item: Int) {
        findViewById<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = item
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndAnEndedSessionReturnsToLogin() {
        signedIn()
        // Kept so that the check below can tell a refreshed token from the expired one.
        val expired = storage.token
        server.expireAccessTokens()
        startRoot().use { controller ->
            val root = controller.get()
            // Two things must hold: the token endpoint was called at least once, and the stored
            // token differs from the expired one.
            assertTrue(settle { server.requestCount("logon2/token") > 0 && storage.token != expired })
            assertTrue(server.isAccessTokenValid(storage.token))

            // The session ended elsewhere (e.g. a password change): the refresh fails and the
            // next screen that loads signs out to the login page.
            server.revokePersistentTokens()
            root.select(R.id.profileScreen)
            // Being signed out means reaching authScreen and having no persistent token in
            // storage.
            assertTrue(root.at(R.id.authScreen))
            assertNull(storage.persistentToken)
        }
    }

    @Test
    fun profileShowsTheAccountLeadsToThePlanSetsPushSendsFeedbackAndLogsOut() {
        signedIn()
        // The plan's links all used: the profile offers the upgrade.
        val limit = server.data.account.trackedLinksLimit
        // Setting the limit to the number of link ids on the server leaves the plan with no links
        // to spare; the old value is kept in limit and restored after the upgrade checks.
        server.updateData { it.copy(account = it.account.copy(trackedLinksLimit = server.linkIds().size.toLong())) }
        startRoot().use { controller ->
            val root = controller.get()
            root.select(R.id.profileScreen)
            assertTrue(shows("Profile", "reader@example.test", "Ada Reader", "Team (3 users)", "5 / 25", "2 / 2"))

            // Pressing the plan row and tapping Upgrade must both open the subscription page.
            // startsWith checks the page and the token parameter's name but not the token value.
            for (link in listOf({ press("Team (3 users)") }, { tap("Upgrade") })) {
                link()
                assertTrue(nextStarted()?.dataString.orEmpty().startsWith(server.siteBaseUrl + "/account/online/subscription?token="))
            }
            server.updateData { it.copy(account = it.account.copy(trackedLinksLimit = limit)) }
            // Push notifications: first the app asks, and once they are on the row opens the system's settings.
            press("Push notifications")
            tap("Enable")
            // After Enable, the status stored under "4242" must become true.
            assertTrue(settle { storage.getPushStatus("4242") == true })
            press("Push notifications")
            // A second press, now that push is on, starts the system's notification settings for
            // the app.
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()?.action)

            tap("SEND FEEDBACK")
            assertTrue(nextStarted()?.dataString.orEmpty().startsWith(server.siteBaseUrl + "/contacts"))
            tap("Log out")
            // Log out asks for confirmation, and the LOG OUT button of that prompt is tapped with
            // last = true.
            tap("LOG OUT", last = true)
            assertTrue(root.at(R.id.authScreen))
            assertNull(storage.persistentToken)
        }
    }

    @Test
    fun profileThatCannotLoadShowsItsErrorAndRetryLoadsIt() {
        signedIn()
        // Saved so the server can come back on the same port the app already uses.
        val port = server.port
        // The server goes down once the splash has routed on, before the account is first loaded.
        startRoot { server.stop() }.use { controller ->
            try {
                controller.get().select(R.id.profileScreen)
                assertTrue(shows("No internet connection", "Retry"))
            } finally {
                // Restarted in finally, so a failed assertion does not leave the server down for
                // the steps that follow.
                server.start(port)
            }
            tap("Retry")
            // After the restart, Retry must load the profile data.
            assertTrue(shows("reader@example.test", "Ada Reader"))
        }
    }

    @Test
    fun expiredSubscriptionLicenceAndOutdatedAppEachLeadOn() {
        // Each case signs in, applies one server change, starts the root and must land on
        // subscriptionExpiredScreen. It then checks the text, checks that the button opens a link
        // with the given prefix, and runs the case's own next step.
        fun screen(expire: () -> Unit, text: String, button: String, link: String, next: (ActivityController<RootActivity>) -> Unit) {
            signedIn()
            expire()
            startRoot().use { controller ->
                assertTrue(controller.get().at(R.id.subscriptionExpiredScreen))
                assertTrue(shows(text))
                tap(button)
                assertTrue(nextStarted()?.dataString.orEmpty().startsWith(link))
                next(controller)
            }
        }
        screen({ server.setSubscriptionExpired(true) }, "Your subscription has expired", "Upgrade",
            server.siteBaseUrl + "/account/online/subscription") { controller ->
            val root = controller.get()
            // Back from the upgrade page while still expired: the re-check keeps the screen.
            val checks = server.requestCount("profile")
            // Pausing and resuming stands in for coming back from the browser; the rise in
            // "profile" requests shows the resume ran a re-check.
            controller.pause().resume()
            assertTrue(settle { server.requestCount("profile") > checks })
            assertTrue(root.at(R.id.subscriptionExpiredScreen))
            // Back from a successful upgrade: the re-check leads on.
            server.setSubscriptionExpired(false)
            controller.pause().resume()
            // This checks only that the screen was left, not which destination followed.
            assertTrue(settle { root.nav().currentDestination?.id != R.id.subscriptionExpiredScreen })
        }
        screen({ server.setLicenceExpired(true) }, "no active licence", "Open account",
            server.siteBaseUrl + "/account/online") { controller ->
            val root = controller.get()
            tap("Log out")
            tap("LOG OUT", last = true)
            assertTrue(root.at(R.id.authScreen))
            assertNull(storage.persistentToken)
        }
        // Reset so that in the last case only the minimum version change leads to the screen.
        server.setLicenceExpired(false)
        screen({ server.setMinAndroidVersion("9.0.0") }, "out of date", "Update",
            "https://play.google.com/store/apps/details?id=com.garrarix.app") { assertEquals(0, count("Log out")) }
    }

    /**
     * Builds a push in the bundle form PushMessageService receives. Keys starting with gcm.n.
     * carry the notification part, and category and id are plain data. A null argument leaves its
     * key out. A bodyArg such as Annual Report 2024 is wrapped as the one-element JSON array
     * ["Annual Report 2024"].
     */
    private fun push(category: String, id: String?, bodyKey: String?, bodyArg: String?, body: String? = null) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "Garrarix")
        body?.let { putString("gcm.n.body", it) }
        bodyKey?.let { putString("gcm.n.body_loc_key", it) }
        bodyArg?.let { putString("gcm.n.body_loc_args", "[\"$it\"]") }
        putString("category", category)
        id?.let { putString("id", it) }
    })

    @Test
    fun aFlipbookPushTapOpensTheFlipbook() {
        signedIn()
        // Without POST_NOTIFICATIONS granted, notifications cannot be posted on Android versions
        // that require this runtime permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        Robolectric.buildService(PushMessageService::class.java).create().get()
            .onMessageReceived(push("flipbook", "pub-annual", "PUSH_NOTIFICATION_FLIPBOOK_UPDATED", "Annual Report 2024"))
        // single fails unless exactly one notification has this text, with the argument already
        // placed into the localized message.
        val tap = notifications.allNotifications.single { it.extras.getString("android.text") == "The flipbook Annual Report 2024 has been updated" }
        // Starting the root with the notification's saved intent reproduces the user tapping it.
        startRoot(shadowOf(tap.contentIntent).savedIntent).use { controller ->
            val viewer = controller.get().screen<ViewFlipbookFragment>(60_000).requireArguments()
            // The viewer's arguments are stored under the fragment's simple class name, and the id
            // must be the one from the push.
            assertEquals("pub-annual", viewer.getParcelable(ViewFlipbookFragment::class.simpleName, ViewFlipbookFragment.Args::class.java)!!.flipbookId)
        }
    }

    @Test
    fun pushTokenIsRegisteredAndMessagesNotifyRefreshAndOpenTheirScreen() {
        signedIn()
        storage.addPushStatus("4242", true)
        // Sets the device id that the server must later file the push token under, which is
        // checked below.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val service = Robolectric.buildService(PushMessageService::class.java).create().get()

        // Before the app has loaded its services, a tap goes through the splash with the push's extras.
        service.onMessageReceived(push("trackable-link", "lnk-bob", "PUSH_NOTIFICATION_TRACKABLE_LINK_OPENED", "Annual report for Bob"))
        val linkTap = notifications.allNotifications.single { it.extras.getString("android.text") == "The link Annual report for Bob has been opened" }
        startRoot(shadowOf(linkTap.contentIntent).savedIntent).use { controller ->
            val root = controller.get()
            // Although the services were not loaded yet, the tap must still reach the link's
            // detail screen.
            assertTrue(root.at(R.id.trackableLinkDetailScreen))

            service.onNewToken("fcm-token-1")
            // A new token must reach the server as the target for device-1.
            assertTrue(settle { server.pushTargets()["device-1"]?.token == "fcm-token-1" })

            root.select(R.id.flipBooksScreen)
            assertTrue(shows("Annual Report 2024"))
            // Taken before the flipbook push, so a rise shows that the push made the app load
            // publications again.
            val before = server.requestCount("publications")
            service.onMessageReceived(push("flipbook", "pub-annual", "PUSH_NOTIFICATION_FLIPBOOK_UPDATED", "Annual Report 2024"))
            assertTrue(settle { server.requestCount("publications") > before })
            // A licence push, and one of a category the app does not know (dropped).
            service.onMessageReceived(push("license", null, "PUSH_NOTIFICATION_LICENSE_EXPIRED", null))
            // The key here is known, but the category is not, so no notification may appear.
            service.onMessageReceived(push("newsletter", "n-1", "PUSH_NOTIFICATION_ACCESS_TO_FLIPBOOK", "Newsletter"))
            // A push whose text comes plain, with no localization key, shows that text.
            service.onMessageReceived(push("flipbook", "pub-menu", null, null, "Cafe Menu is ready"))
            // Notifications keyed by their shown text, so each later check looks one up by its
            // message.
            val shown = notifications.allNotifications.associateBy { it.extras.getString("android.text") }
            val flipbookTap = shadowOf(shown.getValue("The flipbook Annual Report 2024 has been updated").contentIntent).savedIntent
            // The notification's intent carries the push's id as the "id" extra.
            assertEquals("pub-annual", flipbookTap.getStringExtra("id"))
            assertFalse(shown.keys.any { it.orEmpty().contains("Newsletter") })
            // A plain body with no localization key is shown as given.
            assertTrue("Cafe Menu is ready" in shown)
            // The licence push opens the profile.
            val licenceTap = shadowOf(shown.getValue("Your licence has expired").contentIntent).savedIntent
            // A fresh RootActivity started from the licence notification's intent must open on the
            // profile; use closes it afterwards.
            Robolectric.buildActivity(RootActivity::class.java, licenceTap).setup().use {
                assertTrue(it.get().at(R.id.profileScreen))
            }
        }
    }
}
