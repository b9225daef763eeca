/*
 * Shows the same trackable-links sorting menu as a centered dialog, for the tablet layout. The
 * injected factory builds the view model, and this fragment takes its events as the listener: it
 * dismisses, navigates to auth or to the expired-subscription screen, or posts an error popup. The
 * Compose menu reads the popup from alertData and closes it by setting that back to null.
 */
package com.garrarix.app.feature.trackablelinks.dialogs.tablet

import com.garrarix.app.base.BaseDialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.navController
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkSortedMenu
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksSortingViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import javax.inject.Inject

@AndroidEntryPoint(SortingMenuDialogBase::class)
class SortingMenuDialog : Hilt_SortingMenuDialog(),
    TrackableLinksSortingViewModel.EventsListener
{
    @Inject
    lateinit var trackableLinksFactory: TrackableLinksFactory

    override val viewModelClass = TrackableLinksSortingViewModel::class.java

    // Starts as null, so no popup shows until showErrorPopup sets a value.
    val alertData = MutableLiveData<AlertDialogData?>(null)

    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            // Events reach the listener methods through an executor on the main looper, so they
            // may update alertData and the nav graph without switching threads. The injected
            // factory is only available after Hilt injects the fragment on attach.
            trackableLinksFactory.createTrackableLinksSortingViewModel(EventsDispatcher(createExecutorOnMainLooper()))
        }
    }

    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding {
        // The last argument is false, so the layout is not attached to container here. The
        // fragment adds the returned root itself.
        return ComposeViewBinding.inflate(inflater, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the dialog window's own background transparent, leaving only the composable's
        // surface visible.
        dialog?.window?.decorView?.setBackgroundResource(android.R.color.transparent)

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                TrackableLinkSortedMenu(
                    viewModel = viewModel,
                    alertData = alertData,
                    onDismissClick = { dismiss() }
                )
            }
        }
    }

    override fun routeBack() {
        dismiss()
    }

    override fun routeToAuth() {
        // Drops the stored cookies first, so the session is gone even when navController is null
        // and no navigation takes place.
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun routeToSubscriptionExpired() {
        // The bundle holds one entry under ProfileErrorFragment's simple name, or under an empty
        // key if that name is null. It carries Args set to IS_SUBSCRIPTION_EXPIRED.
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(ProfileErrorFragment::class.simpleName.orEmpty() to ProfileErrorFragment.Args(ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED))
        )
    }

    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        // Resolving the StringDesc texts needs an attached fragment, because requireContext()
        // throws otherwise. Posting a second error overwrites the first popup instead of queueing
        // it.
        alertData.value = AlertDialogData(
            title.toString(requireContext()),
            message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            actionButtonColor = colorAccent,
            onPositiveButtonClick = { alertData.value = null },
        )
    }

    companion object {
        const val TAG = "SortingMenuDialog"
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [SortingMenuDialog] with its type arguments, which
 * Hilt_SortingMenuDialog extends.
 */
abstract class SortingMenuDialogBase : BaseDialogFragment<ComposeViewBinding, TrackableLinksSortingViewModel, TrackableLinksSortingViewModel.EventsListener>()
