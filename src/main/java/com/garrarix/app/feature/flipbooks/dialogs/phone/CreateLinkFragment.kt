/*
 * Hosts the screen for creating, editing or replicating a trackable link as a Compose view inside
 * a fragment, and acts on the view model's navigation and popup events. The Args flags do two
 * jobs: they pick the operation type passed to the view model factory, and they pick the screen
 * reached after a link is shared. Two live data fields feed the composable screen: the keyboard
 * height reported by KeyboardHeightProvider and the current alert dialog. Routes that leave with
 * an outcome first publish a fragment result under a request key, then pop the back stack.
 */
package com.garrarix.app.feature.flipbooks.dialogs.phone

import com.garrarix.app.base.BaseFragment
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.FlipbooksFragment
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.feature.flipbooks.dialogs.CreateLinkFullScreen
import com.garrarix.app.feature.trackablelinks.TrackableLinksFragment
import com.garrarix.app.feature.viewFlipbook.RouteToViewFlipbookFrom
import com.garrarix.app.feature.viewFlipbook.ViewFlipbookFragment
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.createKeyboardListener
import com.garrarix.app.utils.fragmentArgs
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.keyboard.KeyboardHeightProvider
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
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

/**
 * The fragment registers itself as the view model's EventsListener, so every route and popup
 * callback below runs in this fragment; Hilt fills the injected factory before the view model
 * factory is used.
 */
@AndroidEntryPoint(CreateLinkFragmentBase::class)
class CreateLinkFragment :
    Hilt_CreateLinkFragment(),
    CreateTrackableLinkViewModel.EventsListener {

    @Inject
    lateinit var createTrackableLinkFactory: CreateTrackableLinkFactory

    /**
     * Stays null until ScreenContent first composes, so the onResume and onPause forwards are
     * skipped through the safe calls until then.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    private val args: Args by fragmentArgs()

    /**
     * A null value means no dialog; showErrorPopup sets it and the OK button resets it to null.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)
    /**
     * Holds the keyboard height in the unit the keyboard listener reports, starting at 0f, and is
     * passed to the screen as keyboardSize.
     */
    private val keyboardHeight = MutableLiveData(0f)

    override val viewModelClass: Class<CreateTrackableLinkViewModel> =
        CreateTrackableLinkViewModel::class.java

    /**
     * The first matching flag wins, so Edit beats Replicate when both are set, and Create is the
     * fallback. A null trackableLinkId becomes an empty string; for example isEditLink=true with
     * trackableLinkId=null yields Edit(trackableLinkId = "").
     */
    override fun viewModelFactory(): ViewModelProvider.Factory = ViewModelFactory {
        createTrackableLinkFactory.createCreateTrackableLinkViewModel(
            eventsDispatcher = EventsDispatcher(createExecutorOnMainLooper()),
            operationType = when {
                args.isEditLink -> TrackableLinkOperationType.Edit(
                    trackableLinkId = args.trackableLinkId.orEmpty()
                )

                args.isReplicateLink -> TrackableLinkOperationType.Replicate(
                    trackableLinkId = args.trackableLinkId.orEmpty()
                )

                else -> TrackableLinkOperationType.Create(
                    flipbookHashId = args.flipbookHash
                )
            },
            skipLimitCheck = args.skipLimitCheck
        )
    }

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ComposeViewBinding = ComposeViewBinding.inflate(layoutInflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The four flags are passed straight to the root activity helper for this screen.
        updateRootActivity(
            false,
            false,
            true,
            false
        )

        // ScreenWithoutSystemFont wraps the content so the screen renders under that wrapper
        // rather than directly.
        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                ScreenContent()
            }
        }
    }

    @Composable
    internal fun ScreenContent() {
        // The listener writes each reported height into keyboardHeight, which the screen reads as
        // keyboardSize.
        val keyboardListener = createKeyboardListener { height ->
            keyboardHeight.value = height
        }
        // The new provider is kept in the field so the lifecycle methods below can reach it.
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity()).also {
            it.addKeyboardListener(keyboardListener)
        }

        // Captured explicitly because the name viewModel inside the composable could otherwise
        // resolve to something else in scope.
        val viewModel = this@CreateLinkFragment.viewModel

        // Dismissing the screen goes through onBackPressed, so its back behaviour depends on
        // isFromLinkList.
        CreateLinkFullScreen(
            viewModel = viewModel,
            keyboardSize = keyboardHeight,
            trackableLinkName = args.trackableLinkName.orEmpty(),
            isEditLink = args.isEditLink,
            showTitle = true,
            alertData = alertData,
            onDismissClick = ::onBackPressed,
        )
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.onResume()
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.onPause()
    }

    /**
     * A screen opened from the link list navigates forward to the link list destination instead of
     * popping, while any other origin simply pops back.
     */
    internal fun onBackPressed() {
        if (args.isFromLinkList) {
            navController?.navigate(
                R.id.trackableLinksScreen
            )
        } else {
            navController?.popBackStack()
        }
    }

    /**
     * Cookies are cleared before going to the auth screen, so the next sign-in does not reuse the
     * old session cookies.
     */
    override fun routeToAuth() {
        clearCookies()
        navController?.navigate(
            R.id.authScreen
        )
    }

    /**
     * Analytics are sent only for create and replicate, with the creation method set to "initial"
     * or "replicated"; editing sends no event. Navigation then follows the origin flags in order:
     * link list, link detail, web view, then the flipbooks list.
     */
    override fun routeToShareLink(trackableLinkId: String) {
        if (args.isCreateLink) {
            MixPanelAnalytics.sendEvent(
                eventName = "FBO Created Individual Link",
                data = mapOf(
                    "Creation Method" to "initial",
                    "Publication" to args.flipbookHash,
                    "Place" to "Mobile App"
                )
            )
        } else if (args.isReplicateLink) {
            MixPanelAnalytics.sendEvent(
                eventName = "FBO Created Individual Link",
                data = mapOf(
                    "Creation Method" to "replicated",
                    "Publication" to args.flipbookHash,
                    "Place" to "Mobile App"
                )
            )
        }

        when {
            // The argument bundles in this method use the target fragment's simple class name as
            // the key, and each carries the new link id.
            args.isFromLinkList -> {
                navController?.navigate(
                    R.id.trackableLinksScreen,
                    bundleOf(
                        TrackableLinksFragment::class.simpleName.orEmpty()
                                to TrackableLinksFragment.Companion.Args(true, trackableLinkId = trackableLinkId)
                    )
                )
            }
            // Nothing is navigated here: the share sheet opens on the activity's fragment manager,
            // so this fragment stays on screen beneath it.
            args.isFromLinkDetail -> {
                ShareLinkBottomDialog.show(
                    fragmentManager = requireActivity().supportFragmentManager,
                    args = ShareLinkBottomDialog.Companion.Args(trackableLinkId = trackableLinkId)
                )
            }

            // Returns to the flipbook viewer at the same flipbook and page, asking it to show the
            // sharing dialog for the new link.
            args.isFromWebView -> {
                navController?.navigate(
                    R.id.viewFlipbookScreen,
                    bundleOf(
                        ViewFlipbookFragment::class.simpleName.orEmpty()
                                to ViewFlipbookFragment.Args(
                            flipbookId = args.flipbookId,
                            linkId = trackableLinkId,
                            showSharingDialog = true,
                            flipbookPageId = args.page,
                            routeFrom = RouteToViewFlipbookFrom.FLIPBOOK_LIST
                        )
                    )
                )
            }

            else -> {
                navController?.navigate(
                    R.id.flipBooksScreen,
                    bundleOf(
                        FlipbooksFragment::class.simpleName.orEmpty()
                                to FlipbooksFragment.Args(trackableLinkId = trackableLinkId)
                    )
                )
            }
        }
    }

    /**
     * The profile error screen is opened in its subscription-expired state.
     */
    override fun routeToSubscriptionExpired() {
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                ProfileErrorFragment::class.simpleName.orEmpty()
                        to ProfileErrorFragment.Args(
                    screenState = ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED
                )
            )
        )
    }

    /**
     * Both texts are resolved to strings with the fragment's context, and the OK button clears the
     * alert again.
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
     * The unqualified call takes plain strings, so it resolves to the imported utility and not to
     * this override. The back stack is popped right after the popup is requested.
     */
    override fun showUpgradePopup(title: StringDesc, message: StringDesc, link: String) {
        showUpgradePopup(title.toString(requireContext()), message.toString(requireContext()), link)
        navController?.popBackStack()
    }

    override fun routeBack() {
        navController?.popBackStack()
    }

    /**
     * Success uses the "link editing" request key, while every error route uses
     * "CREATE_LINK_REQUEST", so a listener must register for each key it needs.
     */
    override fun routeBackWithSuccess() {
        setFragmentResult(
            requestKey = "link editing",
            result = bundleOf(
                "link successfully changed" to true,
            )
        )
        navController?.popBackStack()
    }

    /**
     * This generic error result sets no RESULT_ERROR_TYPE, which is how it differs from the link
     * and flipbook variants below.
     */
    override fun routeBackWithError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            requestKey = "CREATE_LINK_REQUEST",
            result = bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
            )
        )
        navController?.popBackStack()
    }

    /**
     * Same title and message as the generic error, plus RESULT_ERROR_TYPE marked as a link error.
     */
    override fun routeBackWithLinkError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            requestKey = "CREATE_LINK_REQUEST",
            result = bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_LINK"
            )
        )

        navController?.popBackStack()
    }

    /**
     * Same title and message as the generic error, plus RESULT_ERROR_TYPE marked as a flipbook
     * error.
     */
    override fun routeBackWithFlipbookError(title: StringDesc, message: StringDesc) {
        setFragmentResult(
            requestKey = "CREATE_LINK_REQUEST",
            result = bundleOf(
                "RESULT_ERROR_TITLE" to title.toString(requireContext()),
                "RESULT_ERROR_MESSAGE" to message.toString(requireContext()),
                "RESULT_ERROR_TYPE" to "RESULT_ERROR_TYPE_FLIPBOOK"
            )
        )

        navController?.popBackStack()
    }

    /**
     * The operation flags are read in priority order in viewModelFactory, and the origin flags are
     * read in priority order in routeToShareLink and onBackPressed. flipbookId and page are used
     * only on the web view route; trackableLinkId is needed for edit and replicate.
     */
    @Parcelize
    data class Args(
        val flipbookHash: String,
        val trackableLinkName: String?,
        val trackableLinkId: String?,
        val isCreateLink: Boolean = false,
        val isEditLink: Boolean = false,
        val isReplicateLink: Boolean = false,
        val isFromLinkList: Boolean = false,
        val isFromLinkDetail: Boolean = false,
        val isFromWebView : Boolean = false,
        val skipLimitCheck: Boolean = false,
        val flipbookId: String?,
        val page: String?,
    ) : Parcelable
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [CreateLinkFragment] with its type arguments, which
 * Hilt_CreateLinkFragment extends.
 */
abstract class CreateLinkFragmentBase : BaseFragment<ComposeViewBinding, CreateTrackableLinkViewModel, CreateTrackableLinkViewModel.EventsListener>()
