/*
 * Drives the signed-in flipbook screens through withRoot, which stores tokens, starts the root
 * through AppHarness and passes each test the activity and its FlipbooksFragment. Tests read the
 * fragment's view model state, which data keeps observed, and act on the Compose semantics tree.
 * They wait with await, which wraps settle and fails with the name of what never came. keepData
 * and restoreData bracket each test, so changes made through server.updateData do not carry over
 * to the next one. Tests that stop the server or change its mode put it back in a finally block or
 * rely on the harness's After.
 */
package com.garrarix.app

import android.app.NotificationManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.allViews
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.garrarix.app.feature.flipbooks.DownloadingFlipbookService
import com.garrarix.app.feature.flipbooks.FlipbooksFragment
import com.garrarix.app.feature.folders.FoldersFragment
import com.garrarix.app.feature.viewFlipbook.ViewFlipbookFragment
import com.garrarix.app.view.RootActivity
import com.garrarix.library.compose.feature.flipbooks.FlipbookActionListener
import com.garrarix.library.compose.feature.flipbooks.FlipbooksScreen
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.FlipbooksState
import com.garrarix.library.feature.folders.models.FolderType
import com.garrarix.stub.StubData
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The flipbook jobs through the running program against the stand-in server: the folders drawer,
 * the list with its paging, refresh and search, downloading through DownloadingFlipbookService
 * with its notification, and reading a downloaded flipbook from LocalWebServer.
 */
@RunWith(AndroidJUnit4::class)
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class FlipbookJobsTest : AppHarness() {

    /**
     * This is the flipbook that the download, open and delete tests use. optionSheet passes it to
     * every action.
     */
    private val menu = "pub-menu"
    private lateinit var initialData: StubData

    @Before
    fun keepData() {
        initialData = server.data
    }

    @After
    fun restoreData() {
        // Puts back the data captured in keepData, undoing any updateData call the test made.
        server.updateData { initialData }
    }

    @Test
    fun drawerListsTheFoldersAndAChoiceShowsItsFlipbooks() = withRoot { root, list ->
        val folders = root.drawer().viewModel
        // An empty observer gives the folders state an observer while the test polls its value.
        folders.folders.addObserver { }
        await("the folders") { folders.folders.value != null }
        val shown = folders.folders.value!!
        // The three private folders are compared as a set, so their order does not matter. The
        // shared folders are compared as an ordered list.
        assertEquals(setOf("Home", "Reports", "Catalogs"), shown.private.map { it.name }.toSet())
        assertEquals(listOf("Team library"), shown.shared.map { it.name })

        root.onShowFoldersClick()
        root.drawer().requireView().click("Reports")
        await("the Reports flipbooks") { list.names() == listOf("Q1 Sales Review") }
        assertEquals("Reports", list.viewModel.screenTitle.value)

        // Recently downloaded with nothing downloaded: an empty list, and a pull to refresh asks
        // the server nothing.
        root.drawer().requireView().click(app.getString(R.string.folders_header_recentlyDownloaded))
        await("Recently downloaded") { list.viewModel.currentFolderType == FolderType.RecentlyDownloaded && list.names() == emptyList<String>() }
        // The request count is taken before the refresh. An equal count afterwards shows that
        // refreshing this local folder sends nothing to the server.
        val asked = server.requestCount("publications")
        list.viewModel.refresh(false)
        idle(500)
        assertEquals(asked, server.requestCount("publications"))
    }

    @Test
    fun listPagesRefreshesAndSearchesOnlineAndOffline() {
        // Home holds two flipbooks; more make a second page.
        val extra = 6
        // Six copies of pub-annual are added, each with its own id, hash and name and an empty
        // description and changelog. Home then holds eight flipbooks.
        server.updateData { d ->
            d.copy(flipbooks = d.flipbooks + (1..extra).map { i ->
                d.flipbooks.first { it.id == "pub-annual" }.copy(id = "pub-x$i", hashId = "x$i", name = "Extra $i", description = "", changelog = emptyList())
            })
        }
        withRoot { _, list ->
            val page = list.viewModel.elementCountOnScreen * 2
            assertTrue("one page holds them all", page < extra + 2)
            // Paging waits for loads under way (the list ignores loadNext meanwhile, as on a device).
            await("the first page") { (list.names()?.size ?: 0) >= minOf(page, extra + 2) && !list.viewModel.isLoading() }
            // totalCount already reports all eight while only the first page is listed.
            assertEquals(extra + 2, (list.viewModel.flipbooksState.value as FlipbooksState.FlipbooksData).totalCount)
            list.viewModel.loadNext()
            await("every page") { list.names()?.size == extra + 2 }

            // Only the server's copy is renamed. The list shows the new name only after the
            // refresh below.
            server.updateData { d -> d.copy(flipbooks = d.flipbooks.map { if (it.id == menu) it.copy(name = "Cafe Menu Summer") else it }) }
            list.viewModel.refresh(false)
            await("the refreshed name") { list.names()?.contains("Cafe Menu Summer") == true }

            // Only spaces: no search is sent and the list stays.
            val asked = server.requestCount("publications")
            list.viewModel.searchText.value = "   "
            // The clock moves on 1.5 s so that any search the blank text would trigger has time to
            // go out before the count is compared.
            idle(1500)
            assertEquals(asked, server.requestCount("publications"))
            assertEquals(extra + 2, list.names()?.size)

            list.viewModel.searchText.value = "Re"
            // Search results are grouped by folder. found flattens the groups into one set of
            // names, here the two names containing "Re".
            await("the online search") { list.found() == setOf("Annual Report 2024", "Q1 Sales Review") }

            // The server goes down: a search runs over the flipbooks stored on the device.
            val port = server.port
            server.stop()
            try {
                // The offline match finds the renamed flipbook, so the device's stored copy must
                // carry the name from the earlier refresh.
                list.viewModel.searchText.value = "Menu"
                await("the offline search") { list.found() == setOf("Cafe Menu Summer") }
            } finally {
                server.start(port)
            }
        }
    }

    @Test
    fun searchBarShowsFlipbooksByFolderAndOpensOne() = withRoot { root, list ->
        await("the flipbooks") { list.names()?.contains("Cafe Menu") == true }
        // The search button ends the app bar.
        list.appBar().children.last { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!()
        idle(300)
        // type writes into the last text field on screen, which here is the search bar that was
        // just opened.
        type("Re")
        // "Reports" appears as a folder heading above its matching flipbooks.
        assertTrue(shows("Reports", "Q1 Sales Review", "Annual Report 2024"))
        press("Reports", pastDp = 30) // the arrow after the folder's name folds its flipbooks away
        assertTrue(settle { count("Q1 Sales Review") == 0 })
        type("no such flipbook")
        assertTrue(shows("Nothing found"))
        type("Annual")
        assertTrue(shows("Annual Report 2024"))
        press("Annual Report 2024")
        // The viewer's arguments are read under the fragment's simple class name, and its
        // flipbookId must be the one tapped.
        assertEquals("pub-annual", root.screen<ViewFlipbookFragment>(60_000).requireArguments()
            .getParcelable(ViewFlipbookFragment::class.simpleName, ViewFlipbookFragment.Args::class.java)!!.flipbookId)
    }

    @Test
    fun debugModeTakesTheReaderFilesFromTheAddressGivenBeforeOpening() = withRoot { root, list ->
        await("the flipbooks") { list.names()?.contains("Cafe Menu") == true }
        // The screen as a build that may turn debugging on would show it (the app's own passes false).
        list.requireView().findViewById<ComposeView>(R.id.composeView).setContent {
            // The fragment's own state objects and values are passed back in, with empty lambdas
            // for the callbacks.
            FlipbooksScreen(list.viewModel, list.itemLineCount, list.showToast, null, true, list.isShowSearchBar, list.keyboardHeight,
                list.alertData, list.isPortraitConfiguration, {}, {}, { _, _ -> }, {}, {}, {}, {})
        }
        idle(500) // the new composition in place of the old
        // Ten taps on the app bar's title row, with the clock moved on 100 ms after each one.
        repeat(10) { list.appBar().config[SemanticsActions.OnClick].action!!(); idle(100) }
        assertTrue(settle { list.viewModel.isDebugMode() })

        press("Cafe Menu")
        // This is the address on the server from which the reader files are fetched once debug
        // mode is on.
        val address = server.baseUrl + "renderer/1.0.0/"
        type(address)
        // The button is matched by its exact label on screen.
        tap("Применить")
        // The address typed in is stored and returned while debug mode is on.
        assertEquals(address, storage.getDebugUrlIfDebugMode())
        root.screen<ViewFlipbookFragment>(60_000)
        // The reader files from the debug address must have been written under
        // downloads/static/debug before the viewer opened.
        assertTrue(File(app.applicationInfo.dataDir, "downloads/static/debug").list().orEmpty().isNotEmpty())
    }

    @Test
    fun maintenanceBannerShowsWhileTheServerIsReadOnlyUntilAPollFindsItBack() {
        server.setOperationMode("ReadOnly")
        withRoot { _, _ ->
            val notice = app.getString(R.string.maintenancePopup_text)
            assertTrue(shows(notice))
            server.setOperationMode("Normal")
            idle(61_000) // the poll's period
            // The poll runs after the mode is back to Normal, so the banner has to go once its
            // reply is handled.
            await("the banner gone") { count(notice) == 0 }
        }
    }

    @Test
    fun downloadUpdateAndDeleteThroughTheService() = withRoot { _, list ->
        await("the flipbooks") { list.names()?.contains("Cafe Menu") == true }
        await("the service bound") { list.downloadingFlipbooksBinder != null }
        val service = list.downloadingFlipbooksBinder!!.getService()
        list.startFlipbookDownloadService(menu)
        // Robolectric's queue of started services is drained, and the newest intent is kept. If
        // nothing was started, last() throws.
        val start = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(DownloadingFlipbookService::class.java.name, start.component?.className)
        // The stand-in holds the files, as a slow network would, while the notification is read.
        server.holdContent()
        // Robolectric only records the start, so the intent is handed to the bound service
        // directly.
        service.onStartCommand(start, 0, 1)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is read while the content is held, so the download is still under way.
        val note = notifications.getNotification(DownloadingFlipbookService.NOTIFICATION_ID)
        server.releaseContent()
        // The title is read from the notification's extras under the standard title key.
        assertEquals(app.getString(R.string.downloading_service_description), note.extras.getCharSequence("android.title").toString())
        await("downloaded", 90_000) { list.status(menu) == FlipbookStatus.DownloadedUpToDate }
        await("the notification gone") { notifications.getNotification(DownloadingFlipbookService.NOTIFICATION_ID) == null }

        // A new source is published: after a refresh the sheet offers Update instead of Download.
        server.publishChange(menu, "Source")
        list.viewModel.refresh(false)
        await("the update offered") { list.status(menu) == FlipbookStatus.DownloadedDeprecated }
        // The sheet is opened for the flipbook's current status, so the buttons it shows follow
        // that status.
        val sheet = list.optionSheet(list.status(menu)!!)
        assertEquals(View.GONE, sheet.findViewById<Button>(R.id.download)!!.visibility)
        sheet.findViewById<Button>(R.id.update)!!.performClick()
        await("updated", 90_000) { list.status(menu) == FlipbookStatus.DownloadedUpToDate }

        // Delete asks first: Cancel keeps the download, OK deletes it.
        fun askDelete() = list.optionSheet(list.status(menu)!!).findViewById<Button>(R.id.delete)!!.performClick()
            .also { await("the question") { list.alertData.value != null } }.let { list.alertData.value!! }
        // Dismissing alone counts as Cancel, so the download must stay.
        askDelete().onDismissRequest()
        idle(300)
        assertEquals(FlipbookStatus.DownloadedUpToDate, list.status(menu))
        // The dialog is closed, then confirmed, as a tap on OK does.
        askDelete().run { onDismissRequest(); onPositiveButtonClick() }
        await("deleted") { list.status(menu) == FlipbookStatus.NotDownloaded }
        // Deleting removes the flipbook's folder under downloads/assets.
        assertFalse(File(app.applicationInfo.dataDir, "downloads/assets/$menu").exists())
    }

    @Test
    fun readerLoadsTheDownloadedFlipbookFromTheLocalServerAndKeepsThePage() = withRoot { root, list ->
        await("the flipbooks") { list.names()?.contains("Cafe Menu") == true }
        val url = root.open(list)
        // The viewer's page must be this flipbook's index.html under its downloaded assets, served
        // locally.
        assertTrue(url, url.matches(Regex("http://localhost:8080/downloads/assets/$menu/[^/]+/index.html")))
        val web = root.window.decorView.allViews.filterIsInstance<WebView>().first()
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // LocalWebServer serves the downloaded files; a path with no file gets 404.
        assertEquals(200 to File(app.applicationInfo.dataDir, url.substringAfter("8080/")).readText(), get(url))
        assertEquals(404, get(url.replace("index.html", "no-such-file.html")).first)

        // The page reports it shows page 2; back on the list and opened again, it starts there.
        val bridge = shadowOf(web).getJavascriptInterface("appInterface")
        // postMessage is called by name through reflection with a String argument, so the test
        // needs no reference to the bridge's type.
        bridge.javaClass.getMethod("postMessage", String::class.java)
            .invoke(bridge, """{"event":"bookStateChanged","object":{"totalForDisplay":"3","stateForDisplay":"2"}}""")
        idle(500)
        root.onBackPressedDispatcher.onBackPressed()
        // Opening again, the address ends with the page the script reported, here #2.
        assertEquals("$url#2", root.open(root.screen<FlipbooksFragment>()))
    }

    private fun withRoot(test: (RootActivity, FlipbooksFragment) -> Unit) {
        signedIn()
        startRoot().use { controller ->
            val root = controller.get()
            // screen waits up to 30 s for the list fragment to be shown with its view.
            test(root, root.screen<FlipbooksFragment>())
        }
    }

    /** Taps the flipbook as the list does, and waits for the viewer's page address. */
    private fun RootActivity.open(list: FlipbooksFragment): String {
        list.viewModel.openFlipbook(menu)
        // Opening may first download the flipbook, hence the 90 s wait for the page path.
        await("the viewer", 90_000) { shown<ViewFlipbookFragment>()?.viewModel?.indexHtmlPath?.value != null }
        val url = shown<ViewFlipbookFragment>()!!.viewModel.indexHtmlPath.value!!
        await("the web view") { window.decorView.allViews.filterIsInstance<WebView>().any() }
        return url
    }

    /** The app bar's row, which holds the folder's title (a tap on it counts toward debug mode). */
    private fun FlipbooksFragment.appBar(): SemanticsNode {
        // With no folder title, the default title string is used, as the app bar shows it.
        val title = viewModel.screenTitle.value.orEmpty().ifEmpty { app.getString(R.string.flipbooks_defaultFolder_title) }
        // The match is on a whole text of the node, not on part of one.
        return nodes().first { title in it.texts() }
    }

    private fun RootActivity.drawer() = supportFragmentManager.findFragmentById(R.id.drawerContainer) as FoldersFragment

    private val observed = mutableSetOf<Any>()
    /**
     * The set makes sure each state object gets only one empty observer, however often it is read.
     */
    private fun FlipbooksFragment.data() = viewModel.flipbooksState.also { if (observed.add(it)) it.addObserver { } }.value

    private fun FlipbooksFragment.names() = (data() as? FlipbooksState.FlipbooksData)?.flipbooks?.map { it.name }
    private fun FlipbooksFragment.status(id: String) = (data() as? FlipbooksState.FlipbooksData)?.flipbooks?.firstOrNull { it.id == id }?.status
    /**
     * This returns null while the state holds the plain list rather than search results.
     */
    private fun FlipbooksFragment.found() = (data() as? FlipbooksState.SearchData)?.flipbooks?.flatMap { it.flipbooks }?.map { it.name }?.toSet()

    /** The sheet the item's menu button opens, with the actions the list gives it. */
    private fun FlipbooksFragment.optionSheet(status: FlipbookStatus): View {
        // Each action is wired as the list wires it, always for the same test flipbook.
        showOptionMenu(status, object : FlipbookActionListener {
            override fun onCreateClick() = viewModel.createTrackableLink("")
            override fun onDownloadClick() = startFlipbookDownloadService(menu)
            override fun onUpdateClick() = viewModel.download(menu)
            override fun onOpenClick() = viewModel.openFlipbook(menu)
            override fun onDeleteClick() = viewModel.delete("Cafe Menu", menu)
        })
        idle(50)
        // The sheet is found through the open button in the newest dialog. Its root view holds the
        // other buttons, and !! fails if no dialog has that button.
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.openFlipbook)!!.rootView
    }

    /** Performs the click of the Compose node showing [text]. */
    private fun View.click(text: String) {
        // The node is looked up again on each call, and it must show exactly this text and have a
        // click action.
        fun node() = allViews.filterIsInstance<ViewRootForTest>().flatMap { owner ->
            owner.measureAndLayoutForTest()
            owner.semanticsOwner.getAllSemanticsNodes(true).asSequence()
        }.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && SemanticsActions.OnClick in n.config }
        await("\"$text\" on screen") { node() != null }
        node()!!.config[SemanticsActions.OnClick].action!!()
        idle(300)
    }

    private fun get(url: String): Pair<Int, String> = (URL(url).openConnection() as HttpURLConnection).run {
        // Error codes from 400 up have their body read from the error stream. A missing stream
        // gives an empty body.
        responseCode to ((if (responseCode < 400) inputStream else errorStream)?.bufferedReader()?.readText() ?: "")
    }

    /**
     * settle's false result becomes a failure that names what never came.
     */
    private fun await(what: String, timeoutMs: Long = 30_000, done: () -> Boolean) =
        assertTrue("timed out waiting for $what", settle(timeoutMs, done))
}
