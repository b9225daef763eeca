/*
 * Hosts a full-screen Compose dialog that creates, edits or replicates a trackable link for a
 * flipbook. The view model comes from the injected factory, which picks the operation type from
 * Args. The dialog also acts as the view model's event listener: each callback either navigates,
 * shows a popup, or posts a fragment result and dismisses. `alertData` is the one piece of state
 * shared with the Compose screen, and error popups are raised and cleared through it. `show()` is
 * the entry point; it packs Args into the arguments under the class's simple name.
 */
package com.garrarix.app.feature.flipbooks.dialogs.tablet

import com.garrarix.app.base.BaseDialogFragment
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
import com.garrarix.app.feature.flipbooks.dialogs.CreateLinkFullScreen
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.hideKeyboard
import com.garrarix.app.utils.showUpgradePopup
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.library.compose.errors.ProfileErrorScreenState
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
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * The class is its own `EventsListener`, so every route and popup callback below runs on this
 * fragment.
 */
@AndroidEntryPoint(FullCreateLinkDialogBase::class)
class FullCreateLinkDialog :
    Hilt_FullCreateLinkDialog(),
    CreateTrackableLinkViewModel.EventsListener {

    /**
     * Only `viewModelFactory()` reads this field, so injection has to finish before the view model
     * is first requested. Hilt fragments are injected in `onAttach`.
     */
    @Inject
    lateinit var createTrackableLinkFactory: CreateTrackableLinkFactory

    private val args: Args by fragmentArgs()

    /**
     * Null means no popup is shown. `showErrorPopup` fills it, and the popup's OK button sets it
     * back to null.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)

    override val viewModelClass = CreateTrackableLinkViewModel::class.java

    /**
     * The dispatcher runs events on the main looper, so listener callbacks can touch views,
     * dismiss the dialog and navigate directly.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory = ViewModelFactory {
        with(createTrackableLinkFactory) {
            val dispatcher = EventsDispatcher<CreateTrackableLinkViewModel.EventsListener>(createExecutorOnMainLooper())
            createCreateTrackableLinkViewModel(
                dispatcher,
                // Edit and replicate work on an existing link; otherwise a new one is made for the flipbook
                when {
                    // Edit is checked first, so Args with both `isEditLink` and `isReplicateLink`
                    // true yields Edit. A null `trackableLinkId` is passed on as an empty string.
                    // `isCreateLink` is not consulted here: any Args with neither flag set becomes
                    // Create with `flipbookHash`.
                    args.isEditLink -> TrackableLinkOperationType.Edit(args.trackableLinkId.orEmpty())
                    args.isReplicateLink -> TrackableLinkOperationType.Replicate(args.trackableLinkId.orEmpty())
                    else -> TrackableLinkOperationType.Create(args.flipbookHash)
                },
                args.skipLimitCheck
            )
        }
    }

    companion object{
        /**
         * The simple name is used both as the fragment tag and as the key of Args in the arguments
         * bundle.
         */
        fun show(fragmentManager: FragmentManager, args: Args){
            val dialogTag = FullCreateLinkDialog::class.simpleName.orEmpty()
            FullCreateLinkDialog().apply {
                arguments = bundleOf(
                    dialogTag to args
                )
            }.show(fragmentManager, dialogTag)
        }

        /**
         * `isCreateLink` affects only the analytics event in `routeToShareLink`.
         * `needShowBottomMenu` has no default, so every caller must pass it.
         */
        @Parcelize
        data class Args(
            val flipbookHash: String,
            val trackableLinkName: String?,
            val trackableLinkId: String?,
            val isCreateLink: Boolean = false,
            val isEditLink: Boolean = false,
            val isReplicateLink: Boolean = false,
            val skipLimitCheck: Boolean = false,
            val needShowBottomMenu: Boolean
        ) : Parcelable
    }

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ComposeViewBinding {
        return ComposeViewBinding.inflate(layoutInflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window background transparent, so only what the Compose content draws is
        // visible around it.
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        updateRootActivity(args.needShowBottomMenu, args.needShowBottomMenu, false, !args.needShowBottomMenu)

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                val progressLoading: LiveData<Float> = MutableLiveData(0f)
                CreateLinkFullScreen(
                    viewModel = viewModel,
                    keyboardSize = progressLoading,
                    trackableLinkName = args.trackableLinkName.orEmpty(),
                    isEditLink = args.isEditLink,
                    showTitle = false,
                    alertData = alertData,
                    onDismissClick = ::dismiss
                )
            }
        }
    }

    /**
     * Cookies are cleared before navigating to auth. If `navController` is null, nothing
     * navigates, but the cookies are still cleared.
     */
    override fun routeToAuth() {
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    /**
     * The keyboard is hidden and this dialog dismissed before the share dialog opens. The share
     * dialog is shown on the activity's fragment manager, so it does not depend on this fragment.
     * Analytics checks `isCreateLink` first: create sends "initial", replicate sends "replicated",
     * and an edit sends no event.
     */
    override fun routeToShareLink(trackableLinkId: String) {
        hideKeyboard()
        dismiss()
        when{
            args.isCreateLink -> {
                MixPanelAnalytics.sendEvent(
                    "FBO Created Individual Link",
                    mapOf(
                        "Creation Method" to "initial",
                        "Publication" to args.flipbookHash,
                        "Place" to "Mobile App",
                    )
                )
            }
            args.isReplicateLink -> {
                MixPanelAnalytics.sendEvent(
                    "FBO Created Individual Link",
                    mapOf(
                        "Creation Method" to "replicated",
                        "Publication" to args.flipbookHash,
                        "Place" to "Mobile App",
                    )
                )
            }
        }

        ShareLinkDialog.show(
            requireActivity().supportFragmentManager,
            ShareLinkDialog.Companion.Args(trackableLinkId, args.needShowBottomMenu))
    }

    /**
     * Passes `ProfileErrorFragment` Args with the subscription-expired state, keyed by that
     * fragment's simple name.
     */
    override fun routeToSubscriptionExpired() {
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                ProfileErrorFragment::class.simpleName.orEmpty() to ProfileErrorFragment.Args(ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED)
            )
        )
    }

    /**
     * The `StringDesc` values are resolved to text with the current context here, since
     * `AlertDialogData` holds plain strings.
     */
    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            onPositiveButtonClick = {
                alertData.value = null
            }
        )
    }

    /**
     * The strings are resolved before `dismiss()` while the fragment is still attached, and the
     * dialog closes right after the popup is requested.
     */
    override fun showUpgradePopup(title: StringDesc, message: StringDesc, link: String) {
        showUpgradePopup(
            title.toString(requireContext()),
            message.toString(requireContext()),
            link
        )
        dismiss()
    }

    override fun routeBack() {
        dismiss()
    }

    /**
     * `setFragmentResult` posts to the parent fragment manager, so a listener there for "link
     * editing" receives the true flag.
     */
    override fun routeBackWithSuccess() {
        setFragmentResult(
            "link editing",
            bundleOf("link successfully changed" to true)
        )
        dismiss()
    }

    /**
     * The three error routes all post under "CREATE_LINK_REQUEST" with a title and message. They
     * differ only in RESULT_ERROR_TYPE, which is absent here, so a listener can tell a generic
     * error by that missing key.
     */
    override fun routeBackWithError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext())
            )
        )
        dismiss()
    }

    /**
     * Same as the generic error, with RESULT_ERROR_TYPE set to "RESULT_ERROR_TYPE_LINK".
     */
    override fun routeBackWithLinkError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_LINK"
            )
        )
        dismiss()
    }

    /**
     * Same as the generic error, with RESULT_ERROR_TYPE set to "RESULT_ERROR_TYPE_FLIPBOOK".
     */
    override fun routeBackWithFlipbookError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            "CREATE_LINK_REQUEST",
            bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_FLIPBOOK"
            )
        )
        dismiss()
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [FullCreateLinkDialog] with its type arguments, which
 * Hilt_FullCreateLinkDialog extends.
 */
abstract class FullCreateLinkDialogBase : BaseDialogFragment<ComposeViewBinding, CreateTrackableLinkViewModel, CreateTrackableLinkViewModel.EventsListener>()
