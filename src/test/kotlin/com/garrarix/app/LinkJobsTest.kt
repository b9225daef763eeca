/*
 * Robolectric tests that drive the trackable-link flows end to end: each test calls signedIn, then
 * opens the root activity with startRoot and closes it through use. The tests move between screens
 * by navigating, by calling view-model methods directly, or by acting on Compose semantics nodes,
 * and they check results both on screen and on the server, through ask, serverLink, linkIds and
 * plain HTTP visits. The private helpers at the bottom walk the Compose semantics tree of any view
 * to read its texts, find clickable or editable nodes, and fire their actions. The server's data
 * is shared by all the tests, so any test that changes the plan puts it back afterwards.
 */
package com.garrarix.app

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.feature.flipbooks.FlipbooksFragment
import com.garrarix.app.feature.flipbooks.dialogs.phone.CreateLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.phone.CreateLinkFragment
import com.garrarix.app.feature.flipbooks.dialogs.phone.ShareLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.tablet.CreateLinkDialog
import com.garrarix.app.feature.flipbooks.dialogs.tablet.FullCreateLinkDialog
import com.garrarix.app.feature.flipbooks.dialogs.tablet.ShareLinkDialog
import com.garrarix.app.feature.trackablelinks.TrackableLinkDetailFragment
import com.garrarix.app.feature.trackablelinks.TrackableLinksFragment
import com.garrarix.app.feature.trackablelinks.dialogs.phone.SortingMenuBottomDialog
import com.garrarix.app.feature.trackablelinks.dialogs.tablet.SortingMenuDialog
import com.garrarix.app.feature.viewFlipbook.ViewFlipbookFragment
import com.garrarix.app.view.RootActivity
import com.garrarix.app.view.TrackableLinkLimitDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The trackable-link jobs through the running program against the stand-in server: the Compose
 * screens are read and driven through their semantics, the option sheets through their buttons.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1000dp") // a tall phone: every link of the list in view at once
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class LinkJobsTest : AppHarness() {

    /**
     * Covers the phone flow from the flipbooks screen: a quick link through the simple dialog with
     * sharing and copying, a full form with triggers, and the upgrade popup once the link limit is
     * reached.
     */
    @Test
    fun createShareAndCopyLinksFromAFlipbook() {
        // The session must be stored before the activity starts, or the start leads to the login
        // screen instead of the flipbooks.
        signedIn()
        startRoot().use { controller ->
            val root = controller.get()
            // These ids are the baseline that newLinks subtracts, so every link created below is
            // found by difference.
            val before = server.linkIds()
            // The simple dialog: Create stays off while the name is empty.
            root.screen<FlipbooksFragment>().viewModel.createTrackableLink("h7annual")
            val simple = root.dialog<CreateLinkBottomDialog> { it.editable() }.view()
            assertTrue(SemanticsProperties.Disabled in simple.node("Create link").config)
            simple.type("Annual for Carol")
            simple.click("Create link")
            val carol = newLinks(before, 1).single()
            val url = server.linkUrl(carol)!!
            val share = root.sharing(carol)
            // Clicks the first clickable node after the URL text (the copy control), and the next
            // line reads the copied text back from the system clipboard.
            share.view().clickAfter(url)
            assertEquals(url, root.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text)
            share.view().click("Share")
            // Drains Robolectric's queue of started activities until it returns null and keeps the
            // last one, the chooser. If nothing was started, last() throws.
            val chooser = generateSequence { shadowOf(root).nextStartedActivity }.last()
            val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            // The chooser must wrap an ACTION_SEND intent whose EXTRA_TEXT is exactly the link
            // URL.
            assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, url), listOf(chooser.action, send.action, send.getStringExtra(Intent.EXTRA_TEXT)))
            share.dismiss()

            // The full form, with a "disable on" date and download notifications.
            root.screen<FlipbooksFragment>().viewModel.createTrackableLink("h7annual")
            root.dialog<CreateLinkBottomDialog> { it.editable() }.view().click("Additional settings")
            val form = root.screen<CreateLinkFragment>().view()
            form.await { it.contains("Annual Report 2024") }
            form.type("Annual for Dave")
            // With toggle = true, only a node that has a ToggleableState qualifies, so the switch
            // beside the label is clicked and not some other clickable.
            form.clickAfter("Disable link on", toggle = true)
            val picker = root.dialog<DatePickerDialog>()
            // The month is zero-based here: 5 selects June, and the check on Until below expects a
            // date starting with 2031-06.
            picker.onDayOfMonthSelected(2031, 5, 20)
            picker.requireView().findViewById<Button>(root.resources.getIdentifier("mdtp_ok", "id", root.packageName))!!.performClick()
            form.clickAfter("When the flipbook is downloaded", toggle = true)
            // "When the link is opened": its dialog's choice (every time) also turns the notice on.
            form.click("First time")
            popup().clickAfter("First time") // the circle of the choice after it
            popup().click("OK")
            // Waits until the chosen date appears in the form before submitting.
            form.await { texts -> texts.any { "2031" in it } }
            form.click("Create link")
            // Exactly two links are new since the baseline; removing Carol's id leaves Dave's.
            val dave = serverLink((newLinks(before, 2) - carol).single())
            val triggers = dave["Triggers"]!!.jsonObject
            fun trigger(name: String, key: String) = triggers[name]!!.jsonObject[key]!!.jsonPrimitive.content
            assertEquals(listOf("Annual for Dave", "true", "true"), listOf(dave["Title"]!!.jsonPrimitive.content, trigger("AutoDisable", "Enabled"), trigger("OnDownload", "Enabled")))
            assertTrue(trigger("AutoDisable", "Until").startsWith("2031-06"))
            assertEquals(listOf("true", "0"), listOf(trigger("OnView", "Enabled"), trigger("OnView", "Amount")))
            // Back on the flipbooks, the new link's share dialog shows.
            assertTrue(settle { root.nav().currentDestination?.id == R.id.flipBooksScreen })
            root.sharing(dave["Id"]!!.jsonPrimitive.content).dismiss()

            // At the plan's link limit the upgrade popup comes instead of the form, and leads to the plan.
            val limit = server.data.account.trackedLinksLimit
            // Setting the limit to the number of links that already exist makes the next creation
            // hit the limit.
            server.updateData { it.copy(account = it.account.copy(trackedLinksLimit = server.linkIds().size.toLong())) }
            root.screen<FlipbooksFragment>().viewModel.createTrackableLink("h7annual")
            root.dialog<TrackableLinkLimitDialog>()
            assertTrue(settle { "Link limit reached" in popup().texts() })
            popup().click("Upgrade")
            // The limit goes back before the last assertion, so the plan is restored even if that
            // assertion fails.
            server.updateData { it.copy(account = it.account.copy(trackedLinksLimit = limit)) }
            assertTrue(nextStarted()?.dataString.orEmpty().startsWith(server.siteBaseUrl + "/account/online/subscription"))
        }
    }

    /**
     * Covers the phone links list: search, both sort menus, disabling and enabling, replicating,
     * editing and deleting, each checked against the server.
     */
    @Test
    fun trackableLinksListSearchSortEnableDisableReplicateEditDelete() {
        signedIn()
        startRoot().use { controller ->
            val root = controller.get()
            root.nav().navigate(R.id.trackableLinksScreen)
            val list = root.screen<TrackableLinksFragment>().view()
            val (bob, expo) = "Annual report for Bob" to "Spring catalog at the expo"
            // Last activity first by default: Bob was visited, the expo link never.
            list.await { it.indexOf(bob) in 0 until it.indexOf(expo) }
            // Clicks the first clickable after the title, the search control that opens the search
            // field.
            list.clickAfter("Trackable links")
            list.type("expo")
            list.await { it.contains(expo) && !it.contains(bob) }
            list.type("no such link")
            list.await { "Nothing found" in it }
            // An empty query clears the search, so both links come back.
            list.type("")
            list.await { it.containsAll(listOf(bob, expo)) }

            list.click("Sorted by")
            val sorting = root.dialog<SortingMenuBottomDialog> { "Apply" in it.texts() }.view()
            sorting.clickAfter("Views")
            sorting.clickAfter("Ascending")
            sorting.click("Apply")
            // Sorting by views, ascending, puts the never-visited expo link before Bob.
            list.await { it.contains("Sorted by Views, ascending") && it.indexOf(expo) in 0 until it.indexOf(bob) }
            // By the date created the links are grouped under the day each was made.
            list.click("Sorted by")
            root.dialog<SortingMenuBottomDialog> { "Apply" in it.texts() }.view().apply { clickAfter("Date created"); click("Apply") }
            list.await { it.indexOf(bob) in 0 until it.indexOf(expo) }

            // menu opens the item's option sheet. The buttons are classic views looked up by id
            // and clicked directly.
            list.menu(bob).findViewById<Button>(R.id.btnDisable)!!.performClick()
            assertTrue(settle { "Disabled" in serverLink("lnk-bob")["State"].toString() })
            list.menu(bob).findViewById<Button>(R.id.btnEnable)!!.performClick()
            assertTrue(settle { "Active" in serverLink("lnk-bob")["State"].toString() })

            val before = server.linkIds()
            // Replicating opens the create form already filled from Bob's link, as the following
            // await checks.
            list.menu(bob).findViewById<Button>(R.id.btnReplicate)!!.performClick()
            var form = root.screen<CreateLinkFragment>().view()
            form.await { it.contains("Annual Report 2024") && bob in it }
            form.type("Bob again")
            form.click("Create link")
            root.sharing(newLinks(before, 1).single()).dismiss()

            // Waits for the replicated link to appear in the refreshed list before opening the
            // expo item's sheet.
            root.screen<TrackableLinksFragment>().view().apply { await { it.contains("Bob again") } }.menu(expo).findViewById<Button>(R.id.btnEditSetting)!!.performClick()
            form = root.screen<CreateLinkFragment>().view()
            form.await { it.contains("Spring Catalog") && expo in it }
            form.type("Expo 2025")
            form.click("Save")
            assertTrue(settle { serverLink("lnk-expo")["Title"]!!.jsonPrimitive.content == "Expo 2025" })
            val edited = root.screen<TrackableLinksFragment>()
            edited.view().await { it.containsAll(listOf("Expo 2025", "Link updated")) }

            edited.view().menu("Bob again").findViewById<Button>(R.id.btnDelete)!!.performClick()
            // Deleting first posts a confirmation in alertData; its positive action is invoked
            // directly instead of through a dialog.
            assertTrue(settle { edited.alertData.value != null })
            edited.alertData.value!!.onPositiveButtonClick()
            edited.view().await { "Bob again" !in it }
            // The replicated link is gone, so the server's ids match the list taken before it was
            // made.
            assertEquals(before, server.linkIds())
        }
    }

    /**
     * Covers the link details screen: statistics from real visits, the enable switch (with
     * disabled links refusing visits), and opening the flipbook at a page.
     */
    @Test
    fun linkDetailsShowRecordedVisitsSwitchTheLinkAndOpenTheFlipbookAtAPage() {
        signedIn()
        // The seeded visit count is the baseline; each successful visit below must add exactly
        // one.
        val seeded = server.visitCount("lnk-bob")
        assertEquals(200, visit("lnk-bob", "Mozilla/5.0 (iPhone; Mobile)", "view=1:30", "view=2:15"))
        assertEquals(200, visit("lnk-bob", "Mozilla/5.0 (iPad)", "view=3:20", "download=1"))
        assertEquals(seeded + 2, server.visitCount("lnk-bob"))
        startRoot().use { controller ->
            val root = controller.get()
            root.nav().navigate(R.id.trackableLinksScreen)
            val list = root.screen<TrackableLinksFragment>().view()
            list.await { it.contains("Annual report for Bob") }
            list.tap("Annual report for Bob")
            val detail = root.screen<TrackableLinkDetailFragment>()
            // The state switch is the first node with a ToggleableState. The switch is looked up
            // again on every call because the tree changes after each toggle.
            val switch = { detail.view().nodes().first { SemanticsProperties.ToggleableState in it.config }.act() }
            // The statistics of the recorded visits: pages viewed, clicks, total views and time.
            detail.view().await { it.containsAll(listOf("3 views", "1 action", "2m 2s")) }
            val texts = detail.view().texts()
            // The total appears as the text right after its label, so the index of "Total views"
            // plus one holds the count.
            assertEquals("${seeded + 2}", texts[texts.indexOf("Total views") + 1])

            switch()
            assertTrue(settle { "Disabled" in serverLink("lnk-bob")["State"].toString() })
            detail.view().await { it.contains("Link disabled") }
            // A visit of a disabled link is refused and not recorded.
            assertEquals(410, visit("lnk-bob", "Mozilla/5.0 (Windows NT 10.0)"))
            assertEquals(seeded + 2, server.visitCount("lnk-bob"))
            switch()
            assertTrue(settle { "Active" in serverLink("lnk-bob")["State"].toString() })

            detail.viewModel.openFlipbook("2") // as a tap on page 2 of the chart
            // The arguments are stored under the fragment's simple class name, the same key used
            // when navigating to the details screen below.
            val args = root.screen<ViewFlipbookFragment>(60_000).requireArguments()
                .getParcelable(ViewFlipbookFragment::class.simpleName, ViewFlipbookFragment.Args::class.java)!!
            assertEquals("pub-annual" to "2", args.flipbookId to args.flipbookPageId)
        }
    }

    /**
     * Same creation, sharing and sorting flow, but on a tablet layout, where the tablet dialog
     * classes are expected instead of the phone ones.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp") // a tablet: the create, share and sort dialogs float
    fun tabletDialogsCreateShareAndSortLinks() {
        signedIn()
        startRoot().use { controller ->
            val root = controller.get()
            val before = server.linkIds()
            root.screen<FlipbooksFragment>().viewModel.createTrackableLink("h7annual")
            root.dialog<CreateLinkDialog> { it.editable() }.view().click("Additional settings")
            // On a tablet the full form is a dialog rather than a screen, so it is found with
            // dialog and waits until its text field is composed.
            val form = root.dialog<FullCreateLinkDialog> { it.editable() }.view()
            form.await { it.contains("Annual Report 2024") }
            form.type("Annual on a tablet")
            form.click("Create link")
            val id = newLinks(before, 1).single()
            // The share dialog is identified by showing the new link's URL, then closed.
            root.dialog<ShareLinkDialog> { server.linkUrl(id) in it.texts() }.dismiss()

            root.nav().navigate(R.id.trackableLinksScreen)
            val list = root.screen<TrackableLinksFragment>().view()
            list.await { "Annual on a tablet" in it }
            list.click("Sorted by")
            val sorting = root.dialog<SortingMenuDialog> { "Apply" in it.texts() }.view()
            sorting.clickAfter("Views")
            sorting.clickAfter("Ascending")
            sorting.click("Apply")
            list.await { it.contains("Sorted by Views, ascending") }
        }
    }

    /**
     * Covers the details screen in three cases: a link with a recorded click, a plan without
     * analytics, and a link whose flipbook was trashed.
     */
    @Test
    fun linkDetailsListClicksOfferTheUpgradeWithoutAnalyticsAndTellAnUnavailableLink() {
        signedIn()
        // The whole server data is kept so the finally block can restore it.
        val (title, initial) = "Clicked annual" to server.data
        // The link is created through the API and not the UI; its id is read from LinkInfo.Id in
        // the response.
        val id = ask("PUT", "link", """"Title":"$title","PublicationId":{"HashId":"h7annual"}""")["LinkInfo"]!!.jsonObject["Id"]!!.jsonPrimitive.content
        assertEquals(200, visit(id, "Mozilla/5.0 (Windows NT 10.0)", "view=1:10", "click=1:https://example.test/order"))
        startRoot().use { controller ->
            val root = controller.get()
            fun details(): View {
                root.nav().navigate(R.id.trackableLinksScreen)
                root.screen<TrackableLinksFragment>().view().apply { await { title in it } }.tap(title)
                return root.screen<TrackableLinkDetailFragment>().view()
            }
            var detail = details()
            // The clicks recorded on the flipbook's links; a row opens its address.
            detail.await { "1 action" in it }
            detail.click("1 action")
            detail.click("https://example.test/order")
            assertTrue(nextStarted()?.dataString.orEmpty().startsWith("https://example.test/order"))
            // The finally block restores the data and deletes the created link even if a check
            // fails, so the plan and the link count stay as other tests expect.
            try {
                // A plan without analytics: the upgrade offer in place of the statistics.
                server.updateData { it.copy(account = it.account.copy(analyticsAvailable = false)) }
                detail = details()
                detail.await { "Upgrade for statistics" in it }
                detail.click("Upgrade")
                assertTrue(nextStarted()?.dataString.orEmpty().startsWith(server.siteBaseUrl + "/account/online/subscription"))

                // Its flipbook trashed, the link is unavailable.
                server.setFlipbookState("pub-annual", "CompletedAllStages,Trashed")
                details().await { "Link unavailable" in it }
            } finally {
                server.updateData { initial }
                ask("POST", "link", """"Id":"$id","ChangeState":"Delete"""") // within the plan's link limit again
            }
        }
    }

    /**
     * Covers the error path: the details screen shows a connection error while the server is down,
     * and Retry reloads once it is back.
     */
    @Test
    fun linkDetailsThatCannotLoadShowTheirErrorAndRetryLoadsThem() {
        signedIn()
        // The port is kept so the server can restart where the app already points.
        val port = server.port
        // The server goes down once the splash has routed on, before any link is loaded.
        startRoot { server.stop() }.use { controller ->
            val root = controller.get()
            // The server is restarted in finally even if the wait fails, so later tests find it
            // running.
            val detail = try {
                root.nav().navigate(R.id.trackableLinkDetailScreen, bundleOf(TrackableLinkDetailFragment::class.simpleName!! to TrackableLinkDetailFragment.Args("lnk-expo")))
                // The whole screen's error, or the statistics' one beside a link the process still holds.
                root.screen<TrackableLinkDetailFragment>().view().apply { await { it.containsAll(listOf("No internet connection", "Retry")) } }
            } finally {
                server.start(port)
            }
            // Retry runs only after the restart, so the reload reaches a live server.
            detail.click("Retry")
            detail.await { "Spring Catalog" in it && "No internet connection" !in it }
        }
    }

    /**
     * Searches the activity's fragments and those of the nav host together, because bottom sheets
     * and screen-level dialogs can live in either. The newest F that is added and whose view
     * passes shows is chosen; a fragment without a view never matches.
     */
    private inline fun <reified F : DialogFragment> RootActivity.dialog(noinline shows: (View) -> Boolean = { true }): F {
        val screens = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).childFragmentManager
        val find = { (supportFragmentManager.fragments + screens.fragments).filterIsInstance<F>().lastOrNull { it.isAdded && it.view?.let(shows) == true } }
        assertTrue(settle { find() != null })
        return find()!!
    }
    /** The share dialog of the link [id], showing its URL. */
    private fun RootActivity.sharing(id: String) = dialog<ShareLinkBottomDialog> { server.linkUrl(id) in it.texts() }
    /**
     * requireView throws if the fragment has no view yet.
     */
    private fun Fragment.view(): View = requireView()

    /**
     * Reads the latest dialog from Robolectric, so it only sees dialogs shown through the
     * framework Dialog class.
     */
    private fun popup() = ShadowDialog.getLatestDialog().window!!.decorView // a dialog's own window
    /** Opens a list item's option sheet with its menu button and returns the sheet (a tap lost to a recomposition is made again). */
    private fun View.menu(title: String): View {
        // The dialog showing before the click is excluded, so an older sheet is not taken for the
        // new one.
        val before = ShadowDialog.getLatestDialog()
        val sheet = { ShadowDialog.getLatestDialog()?.takeIf { it !== before && it.isShowing }?.findViewById<View>(R.id.btnCancel) }
        // Each outer attempt first checks for the sheet, and only if none is showing clicks the
        // menu button and waits up to 3_000 for it. A lost click is therefore retried, and a sheet
        // that is already open is not clicked twice.
        assertTrue(settle { sheet() != null || run { clickAfter(title); settle(3_000) { sheet() != null } } })
        return sheet()!!.rootView
    }

    /**
     * Depth-first search for the first view that hosts a Compose root, starting with the view
     * itself; null when none is found.
     */
    private fun composeRoot(v: View): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull(::composeRoot)
    /**
     * Nodes come in pre-order (parent before children), which the clickAfter and type helpers rely
     * on. An empty list comes back when the view has no Compose root.
     */
    private fun View.nodes(): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)
        // Laying out first is needed because Robolectric does not draw on its own, and lazy lists
        // add their items only during layout.
        return composeRoot(this)?.let { it.measureAndLayoutForTest(); walk(it.semanticsOwner.rootSemanticsNode) }.orEmpty()
    }
    /**
     * A node's display texts and its editable text together, so text fields can be matched by
     * their content.
     */
    private fun SemanticsNode.strings() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)
    private fun View.texts(): List<String> = nodes().flatMap { it.strings() }
    /**
     * True once any node accepts SetText, used to wait until a dialog's text field is composed.
     */
    private fun View.editable() = nodes().any { SemanticsActions.SetText in it.config }
    /**
     * The failure message is built from the texts at call time, before waiting, so it shows what
     * was on screen when the wait began.
     */
    private fun View.await(done: (List<String>) -> Boolean) = assertTrue("${texts()}", settle { done(texts()) })
    /**
     * The match is on a substring: the first clickable whose text contains the label. A longer
     * label can therefore be found by a shorter one.
     */
    private fun View.node(label: String) = nodes().first { SemanticsActions.OnClick in it.config && it.strings().any { s -> label in s } }
    /**
     * Refuses to click a disabled node, invokes its OnClick action, and then idles for 500 so the
     * effects settle before the next step.
     */
    private fun SemanticsNode.act() = assertFalse("$this is disabled", SemanticsProperties.Disabled in config)
        .also { config[SemanticsActions.OnClick].action!!.invoke(); idle(500) }
    private fun View.click(label: String) = node(label).act()
    /** Clicks the first clickable (or switch) after the text [label], as a checkbox or menu button beside it. */
    private fun View.clickAfter(label: String, toggle: Boolean = false) = nodes().let { all ->
        all.drop(all.indexOfFirst { it.strings().any { s -> label in s } } + 1)
            .first { SemanticsActions.OnClick in it.config && (!toggle || SemanticsProperties.ToggleableState in it.config) }.act()
    }
    /**
     * Uses the last editable node in tree order and replaces its whole text with the given string,
     * so an empty string clears it.
     */
    private fun View.type(text: String) = nodes().last { SemanticsActions.SetText in it.config }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text)).also { idle(500) }
    /** A finger's tap on the text [label], for items that listen to gestures rather than clicks. */
    private fun View.tap(label: String) = (composeRoot(this) as View).tapAt(nodes().first { label in it.strings() }.boundsInRoot.center)

    /** The link as the server holds it, read as any client would. */
    private fun serverLink(id: String): JsonObject = ask("POST", "links", """"Id":"$id"""")["Links"]!!.jsonArray.single().jsonObject

    /** The links made since [before], once there are [count] of them. */
    private fun newLinks(before: List<String>, count: Int): List<String> =
        assertTrue(settle { server.linkIds().size == before.size + count }).let { server.linkIds() - before.toSet() }

    /** A visitor opens the link's shared URL, which the server records as a visit. */
    private fun visit(id: String, userAgent: String, vararg query: String): Int =
        (URL(server.linkUrl(id) + "?" + query.joinToString("&")).openConnection() as HttpURLConnection)
            .apply { setRequestProperty("User-Agent", userAgent) }.responseCode
}
