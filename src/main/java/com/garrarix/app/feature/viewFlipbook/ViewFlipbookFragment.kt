/*
 * Hosts the flipbook reader: the fragment builds its FlipbookViewModel from an injected
 * FlipbookFactory and optional navigation args. For the life of its view it runs a LocalWebServer
 * and renders ViewFlipbookScreen in a Compose view. Screen callbacks come back here for back
 * navigation, browser links and file choosing. View model events arrive through the EventsListener
 * overrides and mostly become state in the alertData and needReloadWebView LiveData that the
 * screen reads, or fragment results sent before popping the back stack. Result listeners for link
 * creation and link deletion feed their errors into the same alert path.
 */
package com.garrarix.app.feature.viewFlipbook

import com.garrarix.app.base.ViewModelFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.dialogs.phone.CreateLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.phone.ShareLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.tablet.CreateLinkDialog
import com.garrarix.app.utils.fragmentArgsOptional
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.isTablet
import com.garrarix.app.utils.onScreenWakeLock
import com.garrarix.app.utils.showUpgradePopup
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.library.compose.feature.viewFlipbook.ViewFlipbookScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.viewedFlipbook.di.FlipbookFactory
import com.garrarix.library.feature.viewedFlipbook.presentation.FlipbookViewModel
import com.garrarix.mixpanel.MixPanelAnalytics
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import io.github.aakira.napier.Napier
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * Implements FlipbookViewModel.EventsListener so that events the view model dispatches land on the
 * override methods further down.
 */
@AndroidEntryPoint(ViewFlipbookFragmentBase::class)
class ViewFlipbookFragment :
    Hilt_ViewFlipbookFragment(),
    FlipbookViewModel.EventsListener {
    override val viewModelClass: Class<FlipbookViewModel> = FlipbookViewModel::class.java

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ComposeViewBinding = ComposeViewBinding.inflate(layoutInflater, container, false)

    /**
     * Injected by Hilt and read only inside the viewModelFactory lambda, so injection must have
     * happened before the view model is first created.
     */
    @Inject
    lateinit var viewedFlipbooksFactory: FlipbookFactory

    /**
     * May be null, and every use goes through ?. so a missing bundle gives an empty flipbook id, a
     * null page, no sharing dialog and no back result.
     */
    private val args by fragmentArgsOptional<Args>()

    /**
     * showSharingDialog is a nullable Boolean, so it is tested with == true. searchResult is
     * handed back only when the route is FLIPBOOK_SEARCH_LIST.
     */
    @Parcelize
    data class Args(
        val flipbookId: String?,
        val flipbookPageId: String?,
        val showSharingDialog: Boolean? = false,
        val searchResult: String? = "",
        val linkId: String?,
        val routeFrom: RouteToViewFlipbookFrom
    ) : Parcelable

    /**
     * Registered while the fragment is being constructed, as the Activity Result API needs. The
     * result goes to whatever callback onFileChosen holds at that moment and is dropped if it is
     * null.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onFileChosen?.invoke(it)
        }

    /**
     * Replaced each time the screen calls registerFileChooserCallback, so only the latest
     * registration gets the result.
     */
    var onFileChosen: ((ActivityResult) -> Unit)? = null

    /**
     * The dispatcher runs listener calls on the main looper, which lets the overrides below write
     * LiveData and call requireContext directly. A missing flipbookId becomes an empty string.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            val dispatcher: EventsDispatcher<FlipbookViewModel.EventsListener> = EventsDispatcher(
                executor = createExecutorOnMainLooper()
            )
            viewedFlipbooksFactory.createFlipbookViewModel(
                eventsDispatcher = dispatcher,
                flipbookId = args?.flipbookId.orEmpty(),
                flipbookPageId = args?.flipbookPageId
            )

        }
    }

    /**
     * Assigned in onViewCreated and stopped in onDestroyView, so that order must hold or the
     * lateinit access throws.
     */
    private lateinit var localWebserver: LocalWebServer
    /**
     * A non-null value makes the screen show that alert, and each alert's dismiss handler sets it
     * back to null.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)
    /**
     * Set to true by reloadWebView and reset by the screen through onReloadSuccess.
     */
    private val needReloadWebView = MutableLiveData(false)
    /**
     * Covers the case where the view is recreated while the fragment instance survives, such as a
     * return from the back stack. In that case savedInstanceState is null, so that check alone
     * would show the dialog again.
     */
    private var sharingDialogShown = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts a timed event that onDestroyView closes under the same event name.
        MixPanelAnalytics.startTimeTrackEvent("Mobile App Read Publication")
        // A new server is created on every view creation and paired with the stop in
        // onDestroyView.
        localWebserver = LocalWebServer(requireContext(), PORT)
        localWebserver.start()
        // Calls the private no-argument overload below, which registers the result listeners, not
        // the library's setFragmentResult(key, bundle).
        setFragmentResult()
        updateRootActivity(false, false, false, true)
        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                ViewFlipbookScreen(
                    viewModel = viewModel,
                    activity = requireActivity(),
                    alertData = alertData,
                    needReloadWebView = needReloadWebView,
                    onCreateLink = { hash ->
                        viewModel.createTrackableLink(hash = hash)
                    },
                    onBackClick = {
                        when(args?.routeFrom){
                            // The plain list gets a null search text, the search list gets its
                            // query back, with null becoming an empty string, and any other route
                            // sends no result before popping.
                            RouteToViewFlipbookFrom.FLIPBOOK_LIST -> {
                                setFragmentResult("FLIPBOOKS_SEARCH_INFO", bundleOf("FLIPBOOKS_SEARCH_INFO_TEXT" to null))
                            }
                            RouteToViewFlipbookFrom.FLIPBOOK_SEARCH_LIST -> {
                                setFragmentResult("FLIPBOOKS_SEARCH_INFO", bundleOf("FLIPBOOKS_SEARCH_INFO_TEXT" to args?.searchResult.orEmpty()))
                            }
                            else -> {}
                        }
                        navController?.popBackStack()
                    },
                    openLinkInBrowser = {
                        try {
                            // Any exception, for example no activity able to handle ACTION_VIEW,
                            // is only logged, so a failed open leaves the reader as it was.
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(viewModel.linkWithMixpanelData(it))
                                )
                            )
                        } catch (e: Exception) {
                            Napier.d("Opening link in browser $e")
                        }
                    },
                    registerFileChooserCallback = {
                        onFileChosen = it
                    },
                    openFileChooser = {
                        fileChooserLauncher.launch(it)
                    },
                    onReloadSuccess = {needReloadWebView.value = false},
                    onLockScreen = {onScreenWakeLock(it)})
            }
        }
        // This depends on args and is shown only on the first view creation of this fragment.
        if (args?.showSharingDialog == true && savedInstanceState == null && !sharingDialogShown) {
            // Set before showing, so a later onViewCreated on this instance skips the dialog.
            sharingDialogShown = true
            showSharingDialog()
        }
    }

    /**
     * Wires the two result channels. Each listener acts only when both title and message are
     * present and otherwise ignores the result.
     */
    private fun setFragmentResult() {
        setFragmentResultListener("CREATE_LINK_REQUEST") { _, bundle ->
            val title = bundle.getString("RESULT_ERROR_TITLE")
            val message = bundle.getString("RESULT_ERROR_MESSAGE")
            val type = bundle.getString("RESULT_ERROR_TYPE")
            if (title != null && message != null) {
                // A flipbook-type error is forwarded to the previous screen under
                // OPEN_FLIPBOOK_REQUEST and this screen closes. Any other type is shown here as an
                // alert.
                if (type == "RESULT_ERROR_TYPE_FLIPBOOK") {
                    setFragmentResult(
                        "OPEN_FLIPBOOK_REQUEST", bundleOf(
                            "RESULT_ERROR_TITLE" to title,
                            "RESULT_ERROR_MESSAGE" to message
                        )
                    )
                    navController?.popBackStack()
                } else
                    showErrorPopup(title.desc(), message.desc())
            }
        }
        // Uses its own request key and bundle keys, which must match whatever sender posts the
        // deleted-link result.
        setFragmentResultListener("link was deleted") { _, bundle ->
            val title = bundle.getString("link deleted title")
            val message = bundle.getString("link deleted message")
            if (title != null && message != null) {
                showErrorPopup(title.desc(), message.desc())
            }
        }
    }

    /**
     * Shown on parentFragmentManager. A missing linkId becomes an empty string.
     */
    private fun showSharingDialog() {
        ShareLinkBottomDialog.show(
            fragmentManager = parentFragmentManager,
            args = ShareLinkBottomDialog.Companion.Args(trackableLinkId = args?.linkId.orEmpty(), needShowBottomMenu = false)
        )
    }

    /**
     * The Place value maps FLIPBOOK_LIST and TRACKABLE_LINK_DETAIL by name. Any other route,
     * including FLIPBOOK_SEARCH_LIST or missing args, reports "Push notification".
     */
    override fun onDestroyView() {
        super.onDestroyView()
        localWebserver.stop()
        MixPanelAnalytics.sendTimeTrackEvent(
            eventName = "Mobile App Read Publication", data = mapOf(
                "Publication" to viewModel.flipbook.value?.hashId.orEmpty(),
                "Place" to when(args?.routeFrom){
                    RouteToViewFlipbookFrom.FLIPBOOK_LIST -> "Flipbooks list"
                    RouteToViewFlipbookFrom.TRACKABLE_LINK_DETAIL -> "Trackable Links Stats"
                    else -> "Push notification"
                }, "Plan" to viewModel.currentUserPlan
            )
        )
    }

    /**
     * Tablets get CreateLinkDialog. Phones get CreateLinkBottomDialog, which also receives the
     * web-view flag plus the flipbook id and page from args.
     */
    override fun routeToCreateLink(hash: String) {
        MixPanelAnalytics.sendEvent(
            eventName = "FBO Opened Individual Link Dialog", data = mapOf(
                "PublicationHashId:" to hash, "Place" to "Mobile app - Publication"
            )
        )
        if (isTablet)
            CreateLinkDialog.show(
                fragmentManager = parentFragmentManager, args = CreateLinkDialog.Companion.Args(
                    flipbookHash = hash, needShowBottomMenu = false
                )
            )
        else CreateLinkBottomDialog.show(
            fragmentManager = parentFragmentManager, args = CreateLinkBottomDialog.Companion.Args(
                flipbookHash = hash,
                needShowBottomMenu = false,
                isFromWebView = true,
                flipbookId = args?.flipbookId,
                page = args?.flipbookPageId
            )
        )
    }

    /**
     * Turns the StringDesc values into strings with the current context and hands them to the
     * showUpgradePopup utility.
     */
    override fun showUpgradePopup(
        title: StringDesc, message: StringDesc, buttonText: StringDesc, url: String
    ) {
        showUpgradePopup(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            url = url
        )
    }

    /**
     * Builds an alert with only an OK button. Dismissing it clears alertData.
     */
    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            onDismissRequest = {
                alertData.value = null
            })
    }

    /**
     * The positive button reloads the index HTML through the view model, and both it and dismissal
     * clear the alert.
     */
    override fun showOpenNewFlipbookVersionPopup() {
        alertData.value = AlertDialogData(
            title = requireContext().getString(R.string.flipbook_updateDownloaded_title),
            message = requireContext().getString(R.string.flipbook_updateDownloaded_text),
            actionButtonText = requireContext().getString(R.string.flipbook_updateDownloaded_openButton),
            onPositiveButtonClick = {
                viewModel.reloadIndexHtml()
                alertData.value = null
            },
            actionButtonColor = colorAccent,
            isShowNegativeButton = true,
            onDismissRequest = {
                alertData.value = null
            },
            negativeButtonText = requireContext().getString(R.string.common_cancel))
    }

    /**
     * The screen observes this flag and clears it through onReloadSuccess once the reload is done.
     */
    override fun reloadWebView() {
        needReloadWebView.value = true
    }

    /**
     * Uses the same OPEN_FLIPBOOK_REQUEST key and bundle keys as the flipbook-type error path in
     * setFragmentResult, so the previous screen handles both alike.
     */
    override fun routeBackWithPopup(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            requestKey = "OPEN_FLIPBOOK_REQUEST", result = bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext())
            )
        )
        navController?.popBackStack()
    }

    companion object {
        /**
         * Port the LocalWebServer is started on in onViewCreated.
         */
        private const val PORT = 8080
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [ViewFlipbookFragment] with its type arguments, which
 * Hilt_ViewFlipbookFragment extends.
 */
abstract class ViewFlipbookFragmentBase : ViewModelFragment<ComposeViewBinding, FlipbookViewModel, FlipbookViewModel.EventsListener>()
