/*
 * Shows a downloaded flipbook in a web view and lays app bars over it, redrawing as the view
 * model's LiveData changes. Two local flags, one for the side panel and one for popups, must both
 * be true before the top and bottom bars appear, and the web view callbacks set them as panels and
 * popups open and close. Bar buttons hide the bars and set a script name that is passed to the web
 * view. The back handler closes an open panel before it leaves the screen. A plain initial app bar
 * fills the gap until loading ends.
 */
package com.garrarix.library.compose.feature.viewFlipbook

import android.content.Intent
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.garrarix.library.compose.custom.DefaultFadeOutAnimatedVisibility
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.webViewBackground
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.viewedFlipbook.presentation.FlipbookViewModel
import dev.icerock.moko.mvvm.livedata.LiveData
import kotlinx.coroutines.delay

/**
 * Script value that tells the web view to close any open sidebar; back handling compares the
 * current script against it to tell whether a panel is still open.
 */
private const val CLOSE_SIDE_BAR = "onSidebarClose"
/**
 * Panel names sent as the script when the thumbnails, contents or search button is pressed in the
 * bars.
 */
private const val THUMB_SCRIPT = "thumbnails"
private const val TOC_SCRIPT = "toc"
private const val SEARCH_SCRIPT = "search"

/**
 * LiveData is read through observeAsState, so each new value redraws the screen; navigation, file
 * choosing, link creation and screen lock go through the caller's lambdas.
 */
@Composable
fun ViewFlipbookScreen(
    viewModel: FlipbookViewModel,
    activity: FragmentActivity,
    alertData: LiveData<AlertDialogData?>,
    needReloadWebView: LiveData<Boolean>,
    onCreateLink: (pageId: String) -> Unit,
    onBackClick: () -> Unit,
    openLinkInBrowser: (url: String) -> Unit,
    registerFileChooserCallback: (callback: (ActivityResult) -> Unit) -> Unit,
    openFileChooser: (acceptType: Intent) -> Unit,
    onReloadSuccess: () -> Unit,
    onLockScreen: (Boolean) -> Unit
) {
    val downloadingProgress by viewModel.flipbookDownloadingProgress.observeAsState()
    val isCreateLinkLoading by viewModel.isCreateLinkLoading.observeAsState()
    val isLoadingFailed by viewModel.isLoadingFailed.observeAsState()
    val needReload by needReloadWebView.observeAsState()
    val indexHtmlPath by viewModel.indexHtmlPath.observeAsState()
    val flipbook by viewModel.flipbook.observeAsState()
    val alert by alertData.observeAsState()

    // Starts from the page stored in the view model, or "1" when none is stored, so the bottom bar
    // has a value before the web view reports a page.
    var currentPage by remember { mutableStateOf(viewModel.currentPageId.value ?: "1") }
    var isInitialAppBarVisible by remember { mutableStateOf(true) }
    // Both flags start false, which keeps the overlay bars hidden while loading; the popup flag is
    // true only while the web view reports popup state 0.
    var isPanelStateChange by remember { mutableStateOf(false) }
    var isPopUpStateChange by remember { mutableStateOf(false) }
    var totalPages by remember { mutableStateOf("") }
    // An empty script means no panel has been requested.
    var script by remember { mutableStateOf("") }

    // Runs on each change of either flag. Once both are true while the initial bar is up, it waits
    // 100 ms and then removes that bar for good, because nothing sets it back to true.
    LaunchedEffect(isPanelStateChange, isPopUpStateChange) {
        if (isInitialAppBarVisible && isPanelStateChange && isPopUpStateChange) {
            delay(100)
            isInitialAppBarVisible = false
        }
    }

    // Example: after the contents button the script is "toc", so back shows the bars and sets the
    // close script. A second back before onSidebarClose clears the script finds the close value
    // and leaves the screen, and so does back with an empty script.
    BackHandler(true) {
        if (script != CLOSE_SIDE_BAR && script.isNotBlank()) {
            isPanelStateChange = true
            isPopUpStateChange = true
            script = CLOSE_SIDE_BAR
        } else onBackClick.invoke()
    }
    // The dialog is drawn whenever the alert LiveData holds a value.
    alert?.let { CustomAlertDialog(Modifier.width(400.dp), it) }
    Box(Modifier.background(webViewBackground).fillMaxSize()) {
        // The web view is built only once the view model has an index path.
        if (indexHtmlPath != null) FlipbookWebView(
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxSize(),
            activity = activity,
            flipbookUrl = indexHtmlPath ?: "",
            needReloadIndexHtml = needReload, // reload
            isDebugMode = viewModel.isDebugMode,
            script = script,
            onPageChange = { pages, currentPageId ->
                // detecting first page change, than we can change visibility of Layers
                if (!isPanelStateChange && !isPopUpStateChange) {
                    // The first page report, with neither flag set yet, ends loading and shows the
                    // bars. After that, page reports only update the page numbers.
                    isPanelStateChange = true
                    isPopUpStateChange = true
                }
                viewModel.currentPageId.value = currentPageId
                totalPages = pages
                currentPage = currentPageId
            },
            onPopupStateChanged = { isPopUpStateChange = it == 0 },
            onPanelStateChange = { isPanelStateChange = it },
            onSidebarClose = {
                isPanelStateChange = true
                isPopUpStateChange = true
                script = ""
            },
            onPreloaderOff = {
                isPanelStateChange = true
                isPopUpStateChange = true
            },
            onReloadSuccess = onReloadSuccess,
            onSendLogs = { message, level, time -> Log.d(
                "FlipbookWebView",
                "$message \n$level \n$time \n*************"
            ) },
            openLinkInBrowser = openLinkInBrowser,
            registerFileChosenCallback = registerFileChooserCallback,
            openFileChooser = openFileChooser
        )
        // Shows only the title and back button from the start until the effect above clears it.
        if (isInitialAppBarVisible) {
            ViewedFlipbookInitialAppBar(
                title = flipbook?.name.orEmpty(),
                onBackClick = onBackClick
            )
        }
        // Top bar. Its search button clears only the panel flag, which hides both bars, and the
        // search panel is shown only when the flipbook's setting allows it or the flipbook has not
        // loaded yet.
        DefaultFadeOutAnimatedVisibility(
            modifier = Modifier.align(Alignment.TopCenter),
            isVisible = isPanelStateChange && isPopUpStateChange
        ) {
            ViewedFlipbookAppBar(
                title = flipbook?.name.orEmpty(),
                isUpdating = flipbook?.isUpdating ?: false,
                progress = downloadingProgress,
                isLoadingFault = isLoadingFailed,
                isButtonVisible = flipbook?.searchEnabled ?: true,
                onBackClick = onBackClick,
                onSearchClick = {
                    isPanelStateChange = false
                    script = SEARCH_SCRIPT
                },
                onLockScreen = onLockScreen
            )
        }
        DefaultFadeOutAnimatedVisibility(
            modifier = Modifier
                .align(Alignment.BottomCenter),
            isVisible = isPanelStateChange && isPopUpStateChange
        ) {
            // Bottom bar. The contents and thumbnail buttons also clear the panel flag and set the
            // matching script, and retry restarts the download through the view model.
            ViewedFlipbookBottomBar(
                flipbook = flipbook,
                isLoadingFault = isLoadingFailed,
                createLinkLoading = isCreateLinkLoading,
                onCreateLink = onCreateLink,
                totalPages = totalPages,
                currentPage = currentPage,
                onTocClick = {
                    isPanelStateChange = false
                    script = TOC_SCRIPT
                },
                onThumbClick = {
                    isPanelStateChange = false
                    script = THUMB_SCRIPT
                },
                onRetryClick = viewModel::retryDownloading
            )
        }
    }
}
