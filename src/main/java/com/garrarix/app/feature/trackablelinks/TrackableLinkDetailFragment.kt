/*
 * Shows one trackable link's details and statistics in a Compose screen hosted by a fragment, and
 * carries out the navigation, dialogs, toasts and analytics that the screen and its view model ask
 * for. The link id from the fragment arguments is used to build the view model. The Compose screen
 * gets that view model plus four observable values (alert data, toast flag, toast text,
 * orientation), which the fragment changes in response to screen callbacks, view model events and
 * fragment results. Results from the link-creation and open-flipbook flows go through
 * handleErrorResult, which either shows an alert and refreshes, or passes the error back and pops.
 * A timed analytics event starts in onViewCreated and is sent in onStop under the same name.
 */
package com.garrarix.app.feature.trackablelinks

import com.garrarix.app.base.BaseFragment
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.TrackableLinkDetailsFragmentBinding
import com.garrarix.app.feature.flipbooks.dialogs.phone.CreateLinkFragment
import com.garrarix.app.feature.flipbooks.dialogs.tablet.FullCreateLinkDialog
import com.garrarix.app.feature.viewFlipbook.RouteToViewFlipbookFrom
import com.garrarix.app.feature.viewFlipbook.ViewFlipbookFragment
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.hideKeyboard
import com.garrarix.app.utils.isTablet
import com.garrarix.app.utils.saveDataToClipboard
import com.garrarix.app.utils.showUpgradePopup
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkActionListener
import com.garrarix.library.compose.feature.trackableLinks.details.TrackableLinkDetailsScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel
import com.garrarix.mixpanel.MixPanelAnalytics
import com.google.android.material.bottomsheet.BottomSheetDialog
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
 * Hilt generates Hilt_TrackableLinkDetailFragment as a subclass of the named base, so the binding,
 * view model and listener types come from TrackableLinkDetailFragmentBase.
 */
@AndroidEntryPoint(TrackableLinkDetailFragmentBase::class)
class TrackableLinkDetailFragment :
    Hilt_TrackableLinkDetailFragment(),
    TrackableLinkDetailsViewModel.EventsListener {
    /**
     * Every field is optional. A null trackableLinkId becomes "" for the view model and analytics,
     * linkUrl and linkName feed sharing and copying, and searchResult is handed back when the
     * screen closes.
     */
    @Parcelize
    data class Args(
        val trackableLinkId: String?,
        val linkUrl: String? = null,
        val linkName: String? = null,
        val isFromPushNotification: Boolean = false,
        val searchResult: String = "",
    ) : Parcelable

    /**
     * Read only inside the viewModelFactory lambda, so it must be injected before the view model
     * is first requested, or the lateinit access throws.
     */
    @Inject
    lateinit var trackableLinksFactory: TrackableLinksFactory

    /**
     * The whole Args may be null, so every use goes through a safe call.
     */
    private val args by fragmentArgs<Args>()

    override val viewModelClass: Class<TrackableLinkDetailsViewModel>
        get() = TrackableLinkDetailsViewModel::class.java

    /**
     * Null means no dialog is shown; both the OK button and the dismiss request set it back to
     * null, which closes the dialog.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)
    /**
     * Works together with toastText; the screen's last callback sets it back to false once the
     * toast has been shown.
     */
    private val isShowToast = MutableLiveData<Boolean>(false)
    /**
     * Set on creation and again in onConfigurationChanged.
     */
    private val isPortrait = MutableLiveData<Boolean>(false)
    private val toastText = MutableLiveData<String>("")

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): TrackableLinkDetailsFragmentBinding = TrackableLinkDetailsFragmentBinding.inflate(layoutInflater, container, false)

    /**
     * Builds the view model for the link id ("" when absent), with an events dispatcher that runs
     * listener callbacks on the main looper, so the overrides below can touch views and LiveData
     * directly.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory =
        ViewModelFactory {
            trackableLinksFactory.createTrackableLinkDetailsViewModel(
                args?.trackableLinkId ?: "",
                EventsDispatcher(createExecutorOnMainLooper()),
            )
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireContext().hideKeyboard(binding.root)
        // Only the first value comes from here; later rotations come through
        // onConfigurationChanged.
        isPortrait.value = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // The event name must match the one sent in onStop, or the timer is never closed.
        MixPanelAnalytics.startTimeTrackEvent("Mobile App Viewed Individual Link Statistics")

        // Registers the result listeners before the Compose content is set up.
        getFragmentResult()
        updateRootActivity(false, false, true, false)

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                // The arguments are positional, so their order must match the screen's parameters;
                // showSharingDialog and copyLinkToClipboard have the same type, and swapping them
                // would still compile.
                TrackableLinkDetailsScreen(
                    viewModel,
                    isShowToast,
                    toastText,
                    alertData,
                    isPortrait,
                    ::showSharingDialog,
                    ::copyLinkToClipboard,
                    { linkUrl -> openLinkInBrowser(linkUrl) },
                    { hash, name, id, isReplicate ->
                        if (isReplicate) {
                            // A null id is passed as an empty string.
                            viewModel.replicateTrackableLink(hash, name, id.orEmpty())
                        } else {
                            // In this branch isReplicate is always false, so routeToSettings opens
                            // the link in edit mode and sends no analytics event.
                            routeToSettings(hash, name, id.orEmpty(), isReplicate)
                        }
                    },
                    { activeState, actionListener ->
                        showOptionMenu(
                            activeState,
                            actionListener,
                        )
                    },
                    { dialogData ->
                        alertData.value =
                            dialogData.copy(
                                onDismissRequest = { alertData.value = null },
                            )
                    },
                    { url ->
                        openUpgradePlanLink(url)
                    },
                    {
                        // The result is set before popping, so the previous screen gets its search
                        // string back; if Args is null, the bundle holds a null value.
                        setFragmentResult(
                            "SEARCH_RESULT",
                            bundleOf("SEARCH_STRING" to args?.searchResult),
                        )
                        navController?.popBackStack()
                    },
                    { isShowToast.value = false },
                )
            }
        }
    }

    /**
     * The fragment result API keeps one listener per request key, so calling this again replaces
     * the three listeners rather than adding to them.
     */
    private fun getFragmentResult() {
        setFragmentResultListener("link editing") { _, bundle ->
            if (bundle.containsKey("link successfully changed")) {
                // Only the presence of the key matters; its value is never read.
                toastText.value = requireContext().getString(R.string.trackableLink_toast_update_text)
                isShowToast.value = true
            }
        }

        // The create-link and open-flipbook flows use the same error keys and the same handling.
        setFragmentResultListener("CREATE_LINK_REQUEST") { _, bundle ->
            val errorTitle = bundle.getString("RESULT_ERROR_TITLE")
            val errorMessage = bundle.getString("RESULT_ERROR_MESSAGE")
            val errorType = bundle.getString("RESULT_ERROR_TYPE")

            handleErrorResult(errorTitle, errorMessage, errorType)
        }

        setFragmentResultListener("OPEN_FLIPBOOK_REQUEST") { _, bundle ->
            val errorTitle = bundle.getString("RESULT_ERROR_TITLE")
            val errorMessage = bundle.getString("RESULT_ERROR_MESSAGE")
            val errorType = bundle.getString("RESULT_ERROR_TYPE")

            handleErrorResult(errorTitle, errorMessage, errorType)
        }
    }

    // Errors with a type are handed back to the previous screen, the others are shown here.
    private fun handleErrorResult(
        errorTitle: String?,
        errorMessage: String?,
        errorType: String?,
    ) {
        // If title or message is missing, the result is ignored even when a type is set; for
        // example, title "X" with a null message does nothing.
        if (errorTitle != null && errorMessage != null) {
            if (errorType == null) {
                showErrorAlert(errorTitle.desc(), errorMessage.desc())
                // Reloads the link data after the alert appears.
                viewModel.refresh()
            } else {
                // Only title and message are forwarded; the error type is dropped once it has
                // chosen this branch.
                setFragmentResult(
                    "VIEW_LINK_REQUEST",
                    bundleOf(
                        "RESULT_ERROR_TITLE" to errorTitle,
                        "RESULT_ERROR_MESSAGE" to errorMessage,
                    ),
                )
                navController?.popBackStack()
            }
        }
    }

    /**
     * Runs on every stop, including when the app goes to the background. Place is "Push
     * notification" only when isFromPushNotification is true, and "Trackable Links list"
     * otherwise, including when Args is null.
     */
    override fun onStop() {
        super.onStop()
        MixPanelAnalytics.sendTimeTrackEvent(
            "Mobile App Viewed Individual Link Statistics",
            mapOf(
                "TrackableLinkId" to (args?.trackableLinkId ?: ""),
                "Place" to
                        if (args?.isFromPushNotification == true) "Push notification" else "Trackable Links list",
                "Plan" to viewModel.currentUserPlan,
            ),
        )
    }

    /**
     * If no activity can handle the URI, startActivity throws; the error is only logged and the
     * user sees no feedback.
     */
    private fun openLinkInBrowser(linkUrl: String) {
        try {
            val viewIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(linkUrl),
                )
            startActivity(viewIntent)
        } catch (e: Exception) {
            Napier.d("Error opening link", e)
        }
    }

    /**
     * Does the same as openLinkInBrowser; only the log message differs.
     */
    private fun openUpgradePlanLink(linkUrl: String) {
        try {
            val viewIntent =
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(linkUrl),
                )
            startActivity(viewIntent)
        } catch (e: Exception) {
            Napier.d("Error upgrading plan", e)
        }
    }

    /**
     * A null linkUrl sends no text, and a null linkName leaves the chooser without a title.
     */
    private fun showSharingDialog() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, args?.linkUrl)
        startActivity(Intent.createChooser(intent, args?.linkName))
    }

    /**
     * Shows the toast and copies the link; with no URL it copies an empty string.
     */
    private fun copyLinkToClipboard() {
        isShowToast.value = true
        toastText.value = requireContext().getString(R.string.trackableLink_toast_text)
        saveDataToClipboard(requireContext(), args?.linkUrl ?: "")
    }

    /**
     * Serves both editing and replicating: isEditLink is always the opposite of isReplicateLink,
     * and only replication sends the analytics event. Tablets get a dialog over the activity's
     * fragment manager, while phones navigate to a full-screen destination.
     */
    private fun routeToSettings(
        flipbookHash: String,
        linkName: String,
        linkId: String,
        isReplicateLink: Boolean,
    ) {
        if (isReplicateLink) {
            MixPanelAnalytics.sendEvent(
                "FBO Opened Individual Link Dialog",
                mapOf(
                    "PublicationHashId:" to flipbookHash,
                    "Place" to "Mobile app - Menu",
                ),
            )
        }
        if (isTablet) {
            FullCreateLinkDialog.show(
                requireActivity().supportFragmentManager,
                FullCreateLinkDialog.Companion.Args(
                    flipbookHash = flipbookHash,
                    trackableLinkName = linkName,
                    trackableLinkId = linkId,
                    isEditLink = !isReplicateLink,
                    isReplicateLink = isReplicateLink,
                    needShowBottomMenu = false,
                ),
            )
        } else {
            // With no nav controller nothing opens.
            navController?.let { nav ->
                nav.navigate(
                    R.id.createLinkFullScreen,
                    bundleOf(
                        CreateLinkFragment::class.simpleName.orEmpty() to
                                CreateLinkFragment.Args(
                                    flipbookHash = flipbookHash,
                                    trackableLinkName = linkName,
                                    trackableLinkId = linkId,
                                    isEditLink = !isReplicateLink,
                                    isReplicateLink = isReplicateLink,
                                    isFromLinkDetail = true,
                                    flipbookId = null,
                                    page = null,
                                ),
                    ),
                )
            }
        }
    }

    private fun showOptionMenu(
        activeState: ActiveState?,
        actionListener: TrackableLinkActionListener,
    ) {
        // A new bottom sheet is inflated from the XML layout on every call.
        val bottomSheetDialog = BottomSheetDialog(requireActivity())
        val dialogView = layoutInflater.inflate(R.layout.trackable_link_bottom_dialog, null)
        val btnShare: Button = dialogView.findViewById(R.id.btnShare)
        val btnCopyLink: Button = dialogView.findViewById(R.id.btnCopyLink)
        val btnEnable: Button = dialogView.findViewById(R.id.btnEnable)
        val btnDisable: Button = dialogView.findViewById(R.id.btnDisable)
        val btnReplicate: Button = dialogView.findViewById(R.id.btnReplicate)
        val btnEditSetting: Button = dialogView.findViewById(R.id.btnEditSetting)
        val btnDelete: Button = dialogView.findViewById(R.id.btnDelete)
        val btnCancel: Button = dialogView.findViewById(R.id.btnCancel)

        // For ENABLED: share, copy, disable, replicate and edit are shown. For DISABLED: enable,
        // replicate and edit. For UNAVAILABLE: none of these. A null state shows only replicate
        // and edit, because null is not UNAVAILABLE. Delete and cancel keep their layout
        // visibility.
        btnShare.isVisible = activeState == ActiveState.ENABLED
        btnCopyLink.isVisible = activeState == ActiveState.ENABLED
        btnEnable.isVisible = activeState == ActiveState.DISABLED
        btnDisable.isVisible = activeState == ActiveState.ENABLED
        btnReplicate.isVisible = activeState != ActiveState.UNAVAILABLE
        btnEditSetting.isVisible = activeState != ActiveState.UNAVAILABLE

        // Each button closes the sheet before acting; share calls the fragment directly, while the
        // other actions go through the screen's listener.
        btnShare.setOnClickListener {
            bottomSheetDialog.dismiss()
            showSharingDialog()
        }
        btnCopyLink.setOnClickListener {
            bottomSheetDialog.dismiss()
            actionListener.onCopyLinkClick()
        }
        btnEnable.setOnClickListener {
            bottomSheetDialog.dismiss()
            actionListener.onEnableClick()
        }
        btnDisable.setOnClickListener {
            bottomSheetDialog.dismiss()
            actionListener.onDisableClick()
        }
        btnReplicate.setOnClickListener {
            bottomSheetDialog.dismiss()
            actionListener.onReplicateClick()
        }
        btnEditSetting.setOnClickListener {
            bottomSheetDialog.dismiss()
            actionListener.onEditSettingClick()
        }
        btnDelete.setOnClickListener {
            bottomSheetDialog.dismiss()
            actionListener.onDeleteClick()
        }
        btnCancel.setOnClickListener { bottomSheetDialog.dismiss() }

        // Back presses and taps outside close the sheet without any action.
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setContentView(dialogView)
        bottomSheetDialog.show()
    }

    /**
     * Called only when the activity handles configuration changes itself; otherwise the fragment
     * is recreated and onViewCreated sets the value again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        isPortrait.value = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * Tells the previous screen under "link deleting" that the link is gone, then pops.
     */
    override fun routeBackWithSuccess() {
        setFragmentResult(
            "link deleting",
            bundleOf("link successfully deleted" to true),
        )
        navController?.popBackStack()
    }

    override fun showErrorAlert(
        title: StringDesc,
        message: StringDesc,
    ) {
        // Both strings are resolved with the context, so this needs the fragment to be attached.
        alertData.value =
            AlertDialogData(
                title = title.toString(requireContext()),
                message = message.toString(requireContext()),
                actionButtonText = requireContext().getString(R.string.common_ok),
                actionButtonColor = colorAccent,
                onPositiveButtonClick = {
                    alertData.value = null
                },
            )
    }

    /**
     * Used for view model messages; the screen shows toastText while isShowToast is true.
     */
    override fun showToast(text: StringDesc) {
        isShowToast.value = true
        toastText.value = text.toString(requireContext())
    }

    override fun routeToAuth() {
        // Clears cookies before opening the auth screen.
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun routeToFlipbook(
        flipbookId: String,
        flipbookPageId: String?,
    ) {
        // The flipbook is opened without a link id and marked as coming from this screen.
        navController?.let { nav ->
            nav.navigate(
                R.id.viewFlipbookScreen,
                bundleOf(
                    ViewFlipbookFragment::class.simpleName.orEmpty() to
                            ViewFlipbookFragment.Args(
                                flipbookId = flipbookId,
                                flipbookPageId = flipbookPageId,
                                linkId = null,
                                routeFrom = RouteToViewFlipbookFrom.TRACKABLE_LINK_DETAIL,
                            ),
                ),
            )
        }
    }

    override fun routeToReplicateLink(
        hash: String,
        linkName: String,
        linkId: String,
    ) {
        // Goes through the replicate branch of routeToSettings, which also sends the analytics
        // event.
        routeToSettings(hash, linkName, linkId, isReplicateLink = true)
    }

    override fun showUpgradePopup(
        title: StringDesc,
        message: StringDesc,
        url: String,
    ) {
        // Resolves to the imported helper, not to this override, because the arguments are plain
        // strings rather than StringDesc values.
        showUpgradePopup(
            title.toString(requireContext()),
            message.toString(requireContext()),
            url,
        )
    }

    override fun routeBackWithPopup(
        title: StringDesc,
        message: StringDesc,
    ) {
        // Uses a different key from routeBackWithSuccess and carries the title and message the
        // previous screen needs to show a popup.
        setFragmentResult(
            "link was deleted",
            bundleOf(
                "link deleted title" to title.toString(requireContext()),
                "link deleted message" to message.toString(requireContext()),
            ),
        )
        navController?.popBackStack()
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [TrackableLinkDetailFragment] with its type arguments, which
 * Hilt_TrackableLinkDetailFragment extends.
 */
abstract class TrackableLinkDetailFragmentBase : BaseFragment<TrackableLinkDetailsFragmentBinding, TrackableLinkDetailsViewModel, TrackableLinkDetailsViewModel.EventsListener>()
