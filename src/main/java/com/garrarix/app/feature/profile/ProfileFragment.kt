/*
 * Shows the profile screen in Compose inside a fragment and reacts to the ProfileViewModel's
 * navigation and error events. Hilt injects ProfileFactory, and viewModelFactory uses it to build
 * the view model, whose events call this fragment's EventsListener overrides. onViewCreated
 * registers a result listener and hands the screen the view model, the shared alertData and four
 * callbacks. Error popups only set alertData, and the dialog's OK button clears it again.
 */
package com.garrarix.app.feature.profile

import com.garrarix.app.base.BaseFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeWithProgressBinding
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.app.view.EnablePushNotificationDialog
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.feature.profile.ProfileScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.profile.di.ProfileFactory
import com.garrarix.library.feature.profile.presentation.ProfileViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import io.github.aakira.napier.Napier
import javax.inject.Inject

/**
 * The annotation names ProfileFragmentBase as the superclass that the generated
 * Hilt_ProfileFragment extends, because that generated class cannot carry type arguments itself.
 */
@AndroidEntryPoint(ProfileFragmentBase::class)
class ProfileFragment :
    Hilt_ProfileFragment(),
    ProfileViewModel.EventsListener {

    override val viewModelClass: Class<ProfileViewModel>
        get() = ProfileViewModel::class.java

    /**
     * This is read only inside the factory lambda, so it must be injected before the view model is
     * first created; reading a lateinit before injection throws.
     */
    @Inject
    lateinit var profileFactory: ProfileFactory
    /**
     * Starts as null and returns to null when the dialog's OK button runs; showErrorPopup is the
     * only code that sets a value.
     */
    private val alertData = MutableLiveData<AlertDialogData?>(null)

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ComposeWithProgressBinding {
        // attachToParent is false because the fragment attaches the returned root to container
        // itself.
        return ComposeWithProgressBinding.inflate(layoutInflater, container, false)
    }


    override fun viewModelFactory(): ViewModelProvider.Factory {
        // The EventsDispatcher runs listener callbacks on the main looper, so the navigation and
        // popup overrides below touch views and navController on the main thread.
        return ViewModelFactory {
            profileFactory.createProfileViewModel(
                EventsDispatcher(
                    createExecutorOnMainLooper()
                )
            )
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here ties the listener to this fragment's lifecycle; results sent under the
        // same key while it is not started are delivered later.
        setFragmentResult()
        updateRootActivity(false, true, true, false)
        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                // The lambdas are matched by position, so their order must follow ProfileScreen's
                // parameters.
                ProfileScreen(
                    viewModel,
                    alertData,
                    "1.1.0.69",
                    { openSystemNotifySettings() },
                    { showPushNotificationDialog() },
                    { openLinkInBrowser(it) },
                    { logout() }
                )
            }
        }
    }

    private fun setFragmentResult() {
        setFragmentResultListener("link was deleted") { _, bundle ->
            val title = bundle.getString("link deleted title")
            val message = bundle.getString("link deleted message")
            // A result that lacks either string is dropped without any popup.
            if (title != null && message != null)
                showErrorPopup(title.desc(), message.desc())
        }
    }

    private fun showPushNotificationDialog() {
        val args = EnablePushNotificationDialog.Companion.Args(true)
        EnablePushNotificationDialog.show(
            parentFragmentManager,
            args
        )
    }

    override fun sendFeedback(url: String) {
        openLinkInBrowser(url)
    }

    private fun logout() {
        // Cookies are cleared before the view model's logout starts.
        clearCookies()
        viewModel.logout()
    }


    private fun openSystemNotifySettings() {
        // The legacy app_package and app_uid extras and the standard EXTRA_APP_PACKAGE extra all
        // identify this app, so the settings screen can find it on older and newer Android
        // releases.
        val intent = Intent()
        with(intent) {
            action = APP_NOTIFICATION_SETTINGS
            // NEW_TASK opens the system settings activity as its own task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(APP_PACKAGE, requireContext().packageName)
            putExtra(APP_UID, requireContext().applicationInfo.uid)
            putExtra(APP_NOTIFICATION_SETTINGS_EXTRA, requireContext().packageName);
        }
        startActivity(intent)
    }

    private fun openLinkInBrowser(link: String) {
        try {
            // If no app can handle the link, or parsing or launching fails, the error is only
            // logged at debug level and the user sees nothing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: Exception) {
            Napier.d("Error in profile screen $e")
        }
    }


    /**
     * If navController is null, cookies are still cleared but no navigation happens.
     */
    override fun popToAuth() {
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun routeToAuth() {
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun routeToSubscriptionExpired() {
        // This route shares one destination with the two error routes below and passes the screen
        // state under a key derived from the simple class name. The receiving fragment has to read
        // it with the same key.
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                (ProfileErrorFragment::class.simpleName ?: "") to ProfileErrorFragment.Args(
                    ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED
                )
            )
        )
    }

    override fun routeToLicenceUpdate() {
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                (ProfileErrorFragment::class.simpleName ?: "") to ProfileErrorFragment.Args(
                    ProfileErrorScreenState.IS_USER_LICENCE_EXPIRED
                )
            )
        )
    }

    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        // requireContext throws if the fragment is detached when the event arrives. Clearing
        // alertData in the OK handler lets the next error show a fresh dialog.
        alertData.value = AlertDialogData(
            title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            actionButtonColor = colorAccent,
            onPositiveButtonClick = {
                alertData.value = null
            })
    }

    override fun routeToAppOutOfDate() {
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                (ProfileErrorFragment::class.simpleName ?: "") to ProfileErrorFragment.Args(
                    ProfileErrorScreenState.IS_NEED_UPDATE_APP
                )
            )
        )
    }

    companion object {
        /**
         * These match Settings.ACTION_APP_NOTIFICATION_SETTINGS and Settings.EXTRA_APP_PACKAGE.
         */
        private const val APP_NOTIFICATION_SETTINGS = "android.settings.APP_NOTIFICATION_SETTINGS"
        private const val APP_NOTIFICATION_SETTINGS_EXTRA = "android.provider.extra.APP_PACKAGE"
        private const val APP_PACKAGE = "app_package"
        private const val APP_UID = "app_uid"
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [ProfileFragment] with its type arguments, which
 * Hilt_ProfileFragment extends.
 */
abstract class ProfileFragmentBase : BaseFragment<ComposeWithProgressBinding, ProfileViewModel, ProfileViewModel.EventsListener>()
