package com.garrarix.app.feature.splash

import com.garrarix.app.base.BaseActivity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ActivitySplashBinding
import com.garrarix.app.utils.drawable
import com.garrarix.app.view.RootActivity
import com.garrarix.library.compose.errors.ErrorStateSplash
import com.garrarix.library.feature.splash.di.SplashFactory
import com.garrarix.library.feature.splash.presentation.SplashViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import javax.inject.Inject

/**
 * Splash screen that shows a retryable error while the view model reports one, and otherwise hands
 * off to RootActivity through the EventsListener callbacks, passing a destination string and, for
 * notification launches, the ids read from the launching intent.
 */
@AndroidEntryPoint(SplashActivityBase::class)
class SplashActivity : Hilt_SplashActivity(),
    SplashViewModel.EventsListener {

    /**
     * Read only inside the view model factory lambda, so it is used after Hilt has injected it
     * during onCreate.
     */
    @Inject
    lateinit var splashFactory: SplashFactory

    override val viewModelClass: Class<SplashViewModel> = SplashViewModel::class.java

    override fun viewBindingInflate(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(layoutInflater)
    }

    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            // The dispatcher runs listener events such as routeToAuth and routeToMain on the main
            // looper, so those callbacks can start activities directly.
            splashFactory.createSplashViewModel(EventsDispatcher(createExecutorOnMainLooper()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Handle the splash screen transition.
        val splashScreen = installSplashScreen()

        super.onCreate(savedInstanceState)

        with(binding) {
            // Each emission repaints the error UI: the white background replaces the splash
            // background, the Compose layout is shown or hidden by isVisible, and its retry button
            // calls viewModel.retry.
            viewModel.errorState.ld().observe(this@SplashActivity) { error ->
                root.background = drawable(R.color.white)
                errorLayoutCompose.visibility = if (error.isVisible) View.VISIBLE else View.GONE
                errorLayoutCompose.setContent {
                    ErrorStateSplash(error.title.toString(applicationContext)) {
                        viewModel.retry()
                    }
                }
                // Each emission replaces the condition with one bound to that error, so the system
                // splash stays up while no error is visible and is dismissed once one is, letting
                // the error layout show.
                splashScreen.setKeepOnScreenCondition { error.isVisible.not() }
            }
        }
    }

    override fun routeToAuth() {
        startActivity(RootActivity.newIntent(this, "to_auth_fragment"))
    }

    /**
     * Reads extras from the launching intent. With id "42" and category "trackable-link", it
     * clears notification group "42" and then opens link details for "42". A category with no
     * matching branch, or no category at all, starts no activity.
     */
    override fun routeToMain() {
        val id: String? = intent.getStringExtra(RESOURCE_ID)
        val bodyKey: String? = intent.getStringExtra(RESOURCE_BODY_KEY)
        val bodyArg: String? = intent.getStringExtra(RESOURCE_BODY_ARG)

        // Covers both a missing extra and an empty string.
        if (id.isNullOrEmpty()) {
            routeToDefault()
        } else {
            cancelNotificationGroup(id)
            when (intent.getStringExtra(CATEGORY)) {
                "flipbook" -> {
                    routeToViewedFlipbook(id, bodyKey, bodyArg)
                }
                "trackable-link" -> {
                    routeToLinkDetails(id)
                }
                "license" -> {
                    routeToProfileLicense()
                }
            }
        }
    }

    private fun routeToDefault() {
        startActivity(RootActivity.newIntent(this, "to_default_fragment"))
    }

    private fun routeToViewedFlipbook(flipbookId: String, bodyKey: String?, bodyArgs: String?) {
        startActivity(
            RootActivity.newIntent(
                this,
                "to_viewed_flipbook",
                flipbookId,
                bodyKey,
                bodyArgs
            )
        )
    }

    private fun routeToLinkDetails(trackLinkId: String) {
        startActivity(
            RootActivity.newIntent(this, "to_trackablelink_detail", trackLinkId)
        )
    }

    private fun routeToProfileLicense() {
        startActivity(
            RootActivity.newIntent(this, "to_profile_license")
        )
    }

    /**
     * The notification_ids preferences map each group id to a set of notification ids stored as
     * strings. For example, the set {"3", "7"} cancels notifications 3 and 7. Each entry is parsed
     * with toInt, so a non-numeric entry throws.
     */
    private fun cancelNotificationGroup(groupId: String) {
        val sharedPreferences = getSharedPreferences(NOTIFICATION_IDS, Context.MODE_PRIVATE)
        // A missing key gives an empty set, so nothing is cancelled.
        val notificationIds = sharedPreferences.getStringSet(groupId, emptySet()) ?: emptySet()
        notificationIds.forEach { id ->
            with(NotificationManagerCompat.from(this@SplashActivity)) {
                cancel(id.toInt())
            }
        }
        // The group's key is removed after cancelling, so a later launch for the same id finds
        // nothing left to cancel.
        sharedPreferences.edit().remove(groupId).apply()
    }

    /**
     * Intent extra keys and the preferences file name, which must match whatever builds the
     * launching intent and records the notification ids.
     */
    companion object {
        const val RESOURCE_ID = "id"
        const val RESOURCE_BODY_KEY = "bodyKey"
        const val RESOURCE_BODY_ARG = "bodyArg"

        const val NOTIFICATION_IDS = "notification_ids"
        const val CATEGORY = "category"
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [SplashActivity] with its type arguments, which
 * Hilt_SplashActivity extends.
 */
abstract class SplashActivityBase : BaseActivity<ActivitySplashBinding, SplashViewModel, SplashViewModel.EventsListener>()
