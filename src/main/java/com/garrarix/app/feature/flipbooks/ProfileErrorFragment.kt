/*
 * Shows a Compose error screen whose variant comes from an optional screen-state argument. It is
 * backed by a SubscriptionExpiredViewModel that an injected factory builds. The fragment is also
 * that view model's events listener: it navigates to auth, pops back, or shows a popup when asked.
 * Popup state lives in alertData, which the screen reads; showErrorPopup fills it and the dialog's
 * button clears it. Resuming rechecks user data for the two expiry states, and the main button
 * opens a link chosen by the same state.
 */
package com.garrarix.app.feature.flipbooks

import com.garrarix.app.base.BaseFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.fragmentArgsOptional
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.library.compose.errors.ProfileErrorScreen
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.auth.di.SubscriptionExpiredFactory
import com.garrarix.library.feature.auth.presentation.SubscriptionExpiredViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

@AndroidEntryPoint(ProfileErrorFragmentBase::class)
class ProfileErrorFragment : Hilt_ProfileErrorFragment(),
    SubscriptionExpiredViewModel.EventsListener {

    @Inject
    lateinit var subscriptionExpiredFactory: SubscriptionExpiredFactory

    companion object {
        private const val PLAY_MARKET_LINK = "https://play.google.com/store/apps/details?id="
    }

    /**
     * Null when the fragment was opened without arguments; screenState is then null, so every when
     * below takes its else branch.
     */
    internal val args: Args? by fragmentArgsOptional()
    /**
     * Null means no dialog is shown; only showErrorPopup sets a value and its positive button
     * resets it to null.
     */
    internal val alertData: MutableLiveData<AlertDialogData?> = MutableLiveData(null)

    override val viewModelClass: Class<SubscriptionExpiredViewModel> = SubscriptionExpiredViewModel::class.java

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ComposeViewBinding = ComposeViewBinding.inflate(layoutInflater, container, false)

    /**
     * The dispatcher's executor runs on the main looper, so events the view model sends are
     * executed on the main thread.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory = ViewModelFactory {
        subscriptionExpiredFactory.createSubscriptionExpiredViewModel(
            EventsDispatcher(createExecutorOnMainLooper())
        )
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applied each time the view is created, so returning to this screen restores these root
        // settings.
        updateRootActivity(
            enableDrawerMenu = false,
            showBottomMenu = true,
            lockScreenOrientation = true,
            enableMultiTouch = false
        )
        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                ProfileErrorScreen(
                    viewModel = viewModel,
                    alertData = alertData,
                    screenState = args?.screenState,
                    onButtonClick = { onButtonClick() },
                    onLogoutClick = {
                        clearCookies()
                        viewModel.logout()
                    },
                    onSystemBackClick = { activity?.finishAffinity() }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the two expiry states recheck, so coming back after the link opened by
        // onButtonClick refreshes the user data; IS_NEED_UPDATE_APP and null do nothing.
        when (args?.screenState) {
            ProfileErrorScreenState.IS_USER_LICENCE_EXPIRED,
            ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED -> viewModel.checkUserData()
            else -> Unit
        }
    }

    internal fun onButtonClick() {
        // For IS_NEED_UPDATE_APP the store prefix gets this app's package name appended, giving
        // the store page for that package; the expiry states use links held by the view model.
        val link: String? = when (args?.screenState) {
            ProfileErrorScreenState.IS_USER_LICENCE_EXPIRED -> viewModel.upgradeLicenceLink
            ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED -> viewModel.upgradeLink
            ProfileErrorScreenState.IS_NEED_UPDATE_APP -> PLAY_MARKET_LINK + requireActivity().packageName
            else -> null
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * navController is nullable, so with no controller the cookies are still cleared but no
     * navigation happens.
     */
    override fun popToAuth() {
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        // StringDesc values are resolved with the current context at call time, which needs the
        // fragment attached.
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            actionButtonColor = colorAccent,
            onPositiveButtonClick = { alertData.value = null }
        )
    }

    override fun routeBack() {
        navController?.popBackStack()
    }

    /**
     * Parcelable so it can be stored in the fragment's argument bundle and read back by
     * fragmentArgsOptional.
     */
    @Parcelize
    data class Args(
        val screenState: ProfileErrorScreenState
    ) : Parcelable
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [ProfileErrorFragment] with its type arguments, which
 * Hilt_ProfileErrorFragment extends.
 */
abstract class ProfileErrorFragmentBase : BaseFragment<ComposeViewBinding, SubscriptionExpiredViewModel, SubscriptionExpiredViewModel.EventsListener>()
