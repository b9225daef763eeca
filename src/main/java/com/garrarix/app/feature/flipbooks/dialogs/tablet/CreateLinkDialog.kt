/*
 * Shows a tablet dialog that creates a trackable link for one flipbook, hosting a Compose screen
 * backed by a CreateTrackableLinkViewModel built from an injected factory. The view model reports
 * outcomes through the EventsListener callbacks implemented here. Nearly every callback dismisses
 * the dialog and then does one thing: opens ShareLinkDialog, switches to FullCreateLinkDialog,
 * navigates to the auth or subscription screen, or posts a "CREATE_LINK_REQUEST" fragment result
 * carrying an error title, a message and an optional type. Args travel as a Parcelable in the
 * arguments bundle, keyed by the class simple name, so the dialog is meant to be opened through
 * show().
 */
package com.garrarix.app.feature.flipbooks.dialogs.tablet

import com.garrarix.app.base.HiltComposeAbstractDialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.hideKeyboard
import com.garrarix.app.utils.showUpgradePopup
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.feature.flipbooks.createLinkDialogs.CreateLinkSimpleDialogScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkOperationType
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import com.garrarix.mixpanel.MixPanelAnalytics
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint(CreateLinkDialogBase::class)
class CreateLinkDialog : Hilt_CreateLinkDialog(),
    CreateTrackableLinkViewModel.EventsListener {

    /**
     * Set by Hilt injection and read only inside viewModelFactory, when the view model is first
     * requested.
     */
    @Inject
    lateinit var createTrackableLinkFactory: CreateTrackableLinkFactory

    companion object {
        /**
         * Inside with, this@with is the simple name, used both as the bundle key for args and as
         * the fragment tag; orEmpty covers the nullable simpleName.
         */
        fun show(fragmentManager: FragmentManager, args: Args) =
            with(CreateLinkDialog::class.simpleName.orEmpty()) {
                CreateLinkDialog()
                    .apply { arguments = bundleOf(this@with to args) }
                    .show(fragmentManager, this@with)
            }

        @Parcelize
        data class Args(
            val flipbookHash: String,
            val needShowBottomMenu: Boolean,

            ) : Parcelable
    }

    private val args: Args by fragmentArgs()
    /**
     * Popup state read by the Compose screen: null means no popup, showErrorPopup fills it and the
     * OK button clears it again.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)

    override val viewModelClass: Class<CreateTrackableLinkViewModel> = CreateTrackableLinkViewModel::class.java

    override fun viewModelFactory(): ViewModelProvider.Factory = ViewModelFactory {
        // The dispatcher runs listener callbacks on the main looper, and the operation is a Create
        // for the hash passed in args.
        createTrackableLinkFactory.createCreateTrackableLinkViewModel(
            eventsDispatcher = EventsDispatcher(createExecutorOnMainLooper()),
            operationType = TrackableLinkOperationType.Create(flipbookHashId = args.flipbookHash),
        )
    }

    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding =
        ComposeViewBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window background transparent, so only what the Compose content draws is
        // visible.
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // Bottom menu and drawer follow needShowBottomMenu, while multi-touch takes its opposite.
        // For example, true turns menu and drawer on and multi-touch off.
        updateRootActivity(
            showBottomMenu = args.needShowBottomMenu,
            enableDrawerMenu = args.needShowBottomMenu,
            lockScreenOrientation = false,
            enableMultiTouch = args.needShowBottomMenu.not(),
        )

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                CreateLinkSimpleDialogScreen(
                    viewModel = viewModel,
                    keyboardSize = MutableLiveData(0f),
                    alertData = alertData,
                    onAdditionalButtonClick = ::onShowFullTabletDialog,
                    onDismissClick = ::dismiss,
                )
            }
        }
    }

    /**
     * Carries the link name typed so far into the full dialog, then dismisses this one, so only
     * one of the two stays open.
     */
    private fun onShowFullTabletDialog() {
        FullCreateLinkDialog.show(
            fragmentManager = requireActivity().supportFragmentManager,
            args = FullCreateLinkDialog.Companion.Args(
                args.flipbookHash,
                viewModel.linkName.value,
                null,
                isCreateLink = true,
                needShowBottomMenu = args.needShowBottomMenu,
            ),
        )

        dismiss()
    }

    /**
     * Cookies are cleared before navigating; if navController is null, the navigation is skipped
     * but the cookies are still cleared.
     */
    override fun routeToAuth() {
        clearCookies()
        navController
            ?.navigate(resId = R.id.authScreen)
    }

    /**
     * Hides the keyboard and closes this dialog before opening the share dialog for the new link,
     * then logs the creation with the flipbook hash as the publication.
     */
    override fun routeToShareLink(trackableLinkId: String) {
        hideKeyboard()
        dismiss()
        ShareLinkDialog.show(
            fragmentManager = requireActivity().supportFragmentManager,
            args = ShareLinkDialog.Companion.Args(
                trackableLinkId = trackableLinkId,
                needShowBottomMenu = args.needShowBottomMenu,
            ),
        )

        MixPanelAnalytics.sendEvent(
            eventName = "FBO Created Individual Link",
            data = mapOf(
                "Creation Method" to "initial",
                "Publication" to args.flipbookHash,
                "Place" to "Mobile App",
            )
        )
    }

    /**
     * The argument key is the simple name of ProfileErrorFragment, which its arguments delegate reads.
     */
    override fun routeToSubscriptionExpired() {
        navController?.navigate(
            resId = R.id.subscriptionExpiredScreen,
            args = bundleOf(ProfileErrorFragment::class.simpleName.orEmpty() to ProfileErrorFragment.Args(
                screenState = ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED,
            )),
        )
    }

    /**
     * Unlike the other callbacks, this leaves the dialog open and shows the error inside it
     * through alertData.
     */
    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            onPositiveButtonClick = { alertData.value = null },
        )
    }

    /**
     * The named argument url matches the utility showUpgradePopup rather than this member, whose
     * parameter is link, so the call does not recurse.
     */
    override fun showUpgradePopup(title: StringDesc, message: StringDesc, link: String) {
        showUpgradePopup(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            url = link,
        )

        dismiss()
    }

    /**
     * Closes the dialog without setting any fragment result.
     */
    override fun routeBack() {
        dismiss()
    }

    /**
     * Success also sets no fragment result; it only dismisses.
     */
    override fun routeBackWithSuccess() {
        dismiss()
    }

    /**
     * Posts a result under "CREATE_LINK_REQUEST" with a title and message but no RESULT_ERROR_TYPE
     * key. A listener can use that absence to tell a general error from a link or flipbook error.
     */
    override fun routeBackWithError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
            ),
        )

        dismiss()
    }

    /**
     * Same result key and payload as routeBackWithError, plus RESULT_ERROR_TYPE set to
     * "RESULT_ERROR_TYPE_LINK".
     */
    override fun routeBackWithLinkError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_LINK",
            ),
        )

        dismiss()
    }

    /**
     * Same result key and payload as routeBackWithError, plus RESULT_ERROR_TYPE set to
     * "RESULT_ERROR_TYPE_FLIPBOOK", so the receiver can treat the failure as one about the
     * flipbook.
     */
    override fun routeBackWithFlipbookError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_FLIPBOOK",
            ),
        )

        dismiss()
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [CreateLinkDialog] with its type arguments, which
 * Hilt_CreateLinkDialog extends.
 */
abstract class CreateLinkDialogBase : HiltComposeAbstractDialog<ComposeViewBinding, CreateTrackableLinkViewModel, CreateTrackableLinkViewModel.EventsListener>()
