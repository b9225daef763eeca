/*
 * Shows a bottom-sheet dialog for creating a trackable link to a flipbook, with a Compose screen
 * driven by CreateTrackableLinkViewModel. The view model is built in Create mode for the flipbook
 * hash from the fragment arguments. It reports results back through the EventsListener callbacks
 * below, and each callback navigates, shows a popup or returns a fragment result. Keyboard height
 * is measured by a KeyboardHeightProvider, pushed into a live value and read by the screen,
 * because the window itself is told not to resize. The provider must be created in onViewCreated
 * before onResume and onPause drive it.
 */
package com.garrarix.app.feature.flipbooks.dialogs.phone

import com.garrarix.app.base.BaseBottomSheetFragment
import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.createKeyboardListener
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.keyboard.KeyboardHeightProvider
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.app.utils.showUpgradePopup as showUpgradePopupFragment
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.feature.flipbooks.createLinkDialogs.CreateLinkSimpleDialogScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkOperationType
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import com.garrarix.mixpanel.MixPanelAnalytics
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * Naming the base class in the annotation lets the class extend the generated
 * Hilt_CreateLinkBottomDialog directly, which in turn extends CreateLinkBottomDialogBase.
 */
@AndroidEntryPoint(CreateLinkBottomDialogBase::class)
class CreateLinkBottomDialog :
    Hilt_CreateLinkBottomDialog(),
    CreateTrackableLinkViewModel.EventsListener {

    /**
     * Hilt injects this field when the fragment attaches, so the view model factory lambda must
     * not run before then.
     */
    @Inject
    lateinit var createTrackableLinkFactory: CreateTrackableLinkFactory
    /**
     * Created in onViewCreated; the safe calls in onResume and onPause skip it until it exists.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    private val args: Args by fragmentArgs()

    /**
     * Null means no alert is shown. showErrorPopup sets a value, and its OK button puts null back.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)
    /**
     * Current keyboard height as reported by the keyboard listener, starting at 0 while the
     * keyboard is hidden.
     */
    private val keyboardSize = MutableLiveData(0f)

    override val viewModelClass: Class<CreateTrackableLinkViewModel>
        get() = CreateTrackableLinkViewModel::class.java

    /**
     * Events are dispatched on the main looper so that listener callbacks can touch views and
     * navigation.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            createTrackableLinkFactory.createCreateTrackableLinkViewModel(
                EventsDispatcher(createExecutorOnMainLooper()),
                TrackableLinkOperationType.Create(args.flipbookHash)
            )
        }
    }

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ComposeViewBinding {
        return ComposeViewBinding.inflate(layoutInflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With ADJUST_NOTHING the keyboard neither resizes nor pans the sheet, so the screen must
        // offset itself using keyboardSize.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val listener = createKeyboardListener { keyboardSize.value = it }

        keyboardHeightProvider = KeyboardHeightProvider(requireActivity()).also {
            it.addKeyboardListener(listener)
        }

        // While the sheet is open, the root activity locks orientation and turns off multi-touch,
        // and the bottom menu follows the argument.
        updateRootActivity(
            enableDrawerMenu = true,
            showBottomMenu = args.needShowBottomMenu,
            lockScreenOrientation = true,
            enableMultiTouch = false
        )

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                // The additional button closes this sheet and reopens the same creation flow as a
                // full screen, carrying over the typed name.
                CreateLinkSimpleDialogScreen(
                    viewModel = viewModel,
                    keyboardSize = keyboardSize,
                    alertData = alertData,
                    onAdditionalButtonClick = {
                        dismiss()
                        showFullCreateLinkFragment()
                    },
                    onDismissClick = ::dismiss
                )
            }
        }

        // Restore the root activity layout once the dialog goes away
        if (!args.needShowBottomMenu) {
            // The listener is only installed when the bottom menu was hidden. In that case,
            // closing the sheet also turns off the drawer, unlocks orientation and turns
            // multi-touch back on.
            dialog?.setOnDismissListener {
                updateRootActivity(
                    enableDrawerMenu = false,
                    showBottomMenu = false,
                    lockScreenOrientation = false,
                    enableMultiTouch = true
                )
                this.dismiss()
            }
        }
    }

    private fun showFullCreateLinkFragment() {
        // If there is no nav controller, this does nothing, but the sheet has already been
        // dismissed.
        navController?.let {
            // The link id is null and isCreateLink is true because this is a new link.
            // skipLimitCheck is true, so the full screen does not check the link limit.
            val fullLinkArgs = CreateLinkFragment.Args(
                flipbookHash = args.flipbookHash,
                trackableLinkName = viewModel.linkName.value,
                trackableLinkId = null,
                isCreateLink = true,
                isFromWebView = args.isFromWebView,
                skipLimitCheck = true,
                flipbookId = args.flipbookId,
                page = args.page
            )

            it.navigate(
                R.id.createLinkFullScreen,
                bundleOf((CreateLinkFragment::class.simpleName ?: "") to fullLinkArgs)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.onResume()
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.onPause()
    }

    override fun routeToAuth() {
        // Cookies are cleared before the auth screen opens.
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun routeToShareLink(trackableLinkId: String) {
        // The share dialog is added to the parent's fragment manager, so it stays up after this
        // sheet is dismissed below.
        ShareLinkBottomDialog.show(
            fragmentManager = parentFragmentManager,
            args = ShareLinkBottomDialog.Companion.Args(
                trackableLinkId = trackableLinkId,
                needShowBottomMenu = args.needShowBottomMenu
            )
        )
        // Records the link creation with "initial" as its method, keyed by the flipbook hash.
        MixPanelAnalytics.sendEvent(
            eventName = "FBO Created Individual Link",
            data = mapOf(
                "Creation Method" to "initial",
                "Publication" to args.flipbookHash,
                "Place" to "Mobile App"
            ))
        dismiss()
    }

    override fun routeToSubscriptionExpired() {
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                (ProfileErrorFragment::class.simpleName ?: "") to
                        ProfileErrorFragment.Args(ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED)
            )
        )
    }

    override fun showErrorPopup(
        title: StringDesc,
        message: StringDesc,
    ) {
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            onPositiveButtonClick = { alertData.value = null },
        )
    }

    override fun showUpgradePopup(
        title: StringDesc,
        message: StringDesc,
        link: String
    ) {
        // The upgrade popup is shown before this sheet dismisses itself.
        showUpgradePopupFragment(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            url = link,
        )
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            if (this is BottomSheetDialog) {
                // With collapsing skipped and the state set to expanded, the sheet opens at full
                // height. Dragging it down hides it instead of leaving it at a peek height.
                behavior.skipCollapsed = true
                behavior.state = STATE_EXPANDED
            }
        }
    }

    /**
     * Closes without setting a fragment result, the same as routeBackWithSuccess.
     */
    override fun routeBack() {
        dismiss()
    }

    override fun routeBackWithSuccess() {
        this.dismiss()
    }

    override fun routeBackWithError(
        title: StringDesc,
        message: StringDesc
    ) {
        // A generic error carries only a title and a message. A listener tells it apart from link
        // and flipbook errors because RESULT_ERROR_TYPE is absent.
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext())
            )
        )
        // The result is set before dismissing so the listener can receive it once this fragment is
        // gone.
        this.dismiss()
    }

    override fun routeBackWithLinkError(
        title: StringDesc,
        message: StringDesc
    ) {
        // Same request key as the other errors, tagged as a link error.
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_LINK",
            )
        )
        this.dismiss()
    }

    override fun routeBackWithFlipbookError(
        title: StringDesc,
        message: StringDesc
    ) {
        // Same request key, tagged as a flipbook error.
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_FLIPBOOK",
            )
        )
        this.dismiss()
    }

    companion object {

        /**
         * isFromWebView, flipbookId and page are used only when switching to the full-screen
         * fragment. needShowBottomMenu also controls the root activity layout and is passed on to
         * the share dialog.
         */
        @Parcelize
        data class Args(
            val flipbookHash: String,
            val needShowBottomMenu: Boolean = false,
            val isFromWebView: Boolean,
            val flipbookId: String?,
            val page: String?,
        ) : Parcelable

        /**
         * The class's simple name serves both as the fragment tag and as the key under which the
         * args are stored in the arguments bundle.
         */
        fun show(fragmentManager: FragmentManager, args: Args) {
            (CreateLinkBottomDialog::class.simpleName ?: "").let { fragmentTag ->
                CreateLinkBottomDialog().apply {
                    arguments = bundleOf(fragmentTag to args)
                }.show(fragmentManager, fragmentTag)
            }
        }
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [CreateLinkBottomDialog] with its type arguments, which
 * Hilt_CreateLinkBottomDialog extends.
 */
abstract class CreateLinkBottomDialogBase : BaseBottomSheetFragment<ComposeViewBinding, CreateTrackableLinkViewModel, CreateTrackableLinkViewModel.EventsListener>()
