/*
 * Hosts the screens shown after the splash. onCreate first asks the view model whether services
 * still need loading and hands off to the splash if so. Otherwise it adds the folders drawer,
 * picks the navigation graph's start screen from the intent's action, and ties the bottom bar to
 * the navigation controller. The BottomNavigationViewModel reaches back through the events
 * listener this activity implements to route to profile errors, start analytics and register the
 * push token. A default-network callback tells the view model when the connection returns, and is
 * unregistered in onDestroy.
 */
package com.garrarix.app.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.garrarix.app.R
import com.garrarix.app.databinding.ActivityRootBinding
import com.garrarix.app.feature.flipbooks.FlipbooksFragment
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.feature.folders.FoldersFragment
import com.garrarix.app.feature.splash.SplashActivity
import com.garrarix.app.feature.trackablelinks.TrackableLinkDetailFragment
import com.garrarix.app.utils.getDeviceInfo
import com.garrarix.app.utils.getFirebaseToken
import com.garrarix.app.utils.isConnected
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.utils.TouchDownEventProducer
import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationFactory
import com.garrarix.library.feature.bottomNavigation.presentation.BottomNavigationViewModel
import com.garrarix.library.utils.Platform
import com.garrarix.mixpanel.MixPanelAnalytics
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import io.github.aakira.napier.Napier
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host of every screen after the splash: the navigation host, the bottom menu (flipbooks,
 * trackable links, profile) and the folders drawer. The action it is started with (see
 * [newIntent]) picks the first screen.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class RootActivity : Hilt_RootActivity(), BottomNavigationViewModel.EventsListener, TouchDownEventProducer {

    /**
     * Injected by Hilt in super.onCreate, before the view model factory in onCreate reads it.
     */
    @Inject
    lateinit var factory: BottomNavigationFactory

    private lateinit var binding: ActivityRootBinding
    lateinit var viewModel: BottomNavigationViewModel
        private set

    /**
     * Looked up again on each read. The cast throws if the container does not hold a
     * NavHostFragment.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /**
     * Registered as a field, because launchers must be registered before the activity is started.
     * The empty callback ignores the user's answer.
     */
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Stays false when onCreate returns early for the splash, so onDestroy unregisters only a
     * callback that was registered.
     */
    private var isNetworkCallbackRegistered = false
    private var isRestored = false
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // The callback does not run on the main thread, so the view model is told on the UI
            // thread.
            runOnUiThread { viewModel.onConnectionRestored() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The lambda runs only when no view model is stored for this activity. After a rotation
        // the same instance comes back, so isConnected is read only at first creation.
        viewModel = ViewModelProvider(this, ViewModelFactory {
            factory.createBottomNavigationViewModel(
                EventsDispatcher(createExecutorOnMainLooper()),
                isConnected(this)
            )
        }).get(BottomNavigationViewModel::class.java)

        // Started without the splash (e.g. from the download notification after the process was
        // gone): the services are loaded there first.
        if (viewModel.needLoadServices()) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }
        // Bound only after the early return, so an activity that is finishing for the splash gets
        // no events.
        viewModel.eventsDispatcher.bind(this, this)

        // On recreation the fragment manager restores the folders fragment itself; replacing it
        // here as well would create a second instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.drawerContainer, FoldersFragment())
                .commit()
        }
        // Read by setupNavigation, so the trackable link detail is not pushed again onto a back
        // stack that has already been restored.
        isRestored = savedInstanceState != null
        setupNavigation()
        setupBottomMenu()

        // The login screen has no signed-in user yet; onAuthSuccess loads the folders once login
        // ends.
        if (intent.getStringExtra(EXTRA_ACTION) != ACTION_TO_AUTH) {
            viewModel.loadFolders()
        }
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerDefaultNetworkCallback(networkCallback)
        isNetworkCallbackRegistered = true
    }

    override fun onStart() {
        super.onStart()
        // Paired with onAppHidden in onStop, so the view model hears each time the activity
        // becomes visible or hidden.
        viewModel.onAppOpened()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onAppHidden()
    }

    // The link statistics chart hides its tooltip on a touch down anywhere outside it.
    private var onTouchDownListener: ((MotionEvent) -> Unit)? = null

    override fun setOnTouchDownListener(listener: ((MotionEvent) -> Unit)?) {
        onTouchDownListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch reaches the activity before its views. The listener sees only the first
        // finger going down, and the event still goes on to the views because the result of super
        // is returned.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) onTouchDownListener?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is registered only at the end of onCreate, so the flag guards against
        // unregistering one that was never added.
        if (isNetworkCallbackRegistered) {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(networkCallback)
        }
    }

    /**
     * The start screen comes from the action; its arguments go with it, under the fragment's
     * simple class name as the screens read them.
     */
    private fun setupNavigation() {
        val id = intent.getStringExtra(EXTRA_ID)
        val bodyKey = intent.getStringExtra(EXTRA_BODY_KEY)
        val bodyArg = intent.getStringExtra(EXTRA_BODY_ARG)
        val graph = navController.navInflater.inflate(R.xml.nav_graph)
        var startArgs: Bundle? = null
        // Example: action "to_viewed_flipbook" with id "42" and bodyKey
        // "PUSH_NOTIFICATION_FLIPBOOK_UPDATED" starts on the flipbooks screen with
        // Args(openFlipbookId "42", isFlipbookUpdate true). "to_default_fragment" or a missing
        // action falls to else, which reopens the menu item whose ordinal setSelectedMenuItem
        // saved.
        val startDestination = when (intent.getStringExtra(EXTRA_ACTION)) {
            ACTION_TO_AUTH -> R.id.authScreen
            ACTION_TO_VIEWED_FLIPBOOK -> {
                startArgs = bundleOf(
                    (FlipbooksFragment::class.simpleName ?: "") to FlipbooksFragment.Args(
                        openFlipbookId = id,
                        flipbookName = bodyArg,
                        isFlipbookUpdate = bodyKey == FLIPBOOK_UPDATED_BODY_KEY
                    )
                )
                R.id.flipBooksScreen
            }
            ACTION_TO_TRACKABLE_LINK_DETAIL -> R.id.trackableLinksScreen
            ACTION_TO_PROFILE_LICENSE -> R.id.profileScreen
            else -> BottomMenuItem.fromInt(viewModel.getLastSelectedMenuItem()).toBottomMenuId()
        }
        graph.setStartDestination(startDestination)
        // startArgs stays null for every action except the flipbook one.
        navController.setGraph(graph, startArgs)

        // The trackable link list is the start screen and the detail is pushed on top of it, so
        // back returns to the list. The push is skipped after a restore, when there is no id, or
        // when the graph shows another screen.
        if (!isRestored && intent.getStringExtra(EXTRA_ACTION) == ACTION_TO_TRACKABLE_LINK_DETAIL && id != null &&
            navController.currentDestination?.id == R.id.trackableLinksScreen
        ) {
            navController.navigate(
                R.id.trackableLinkDetailScreen,
                bundleOf(
                    (TrackableLinkDetailFragment::class.simpleName ?: "") to TrackableLinkDetailFragment.Args(
                        trackableLinkId = id,
                        isFromPushNotification = true
                    )
                )
            )
        }
    }

    private fun setupBottomMenu() {
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            val menuItem = BottomMenuItem.values().firstOrNull { it.toBottomMenuId() == item.itemId }
                ?: return@setOnItemSelectedListener false
            viewModel.setSelectedMenuItem(menuItem.ordinal)
            navController.navigateSingleTop(item.itemId)
        }
        // The menu follows the screen shown, also when it changes by back or by the screens.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.bottomNavigation.menu.findItem(destination.id)?.isChecked = true
        }
    }

    fun updateView(
        enableDrawerMenu: Boolean,
        showBottomMenu: Boolean,
        lockScreenOrientation: Boolean,
        enableMultiTouch: Boolean,
    ) {
        // Locked closed keeps the folders drawer from being swiped open on screens that disable
        // it.
        binding.drawerLayout.setDrawerLockMode(
            if (enableDrawerMenu) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
        binding.bottomNavigation.isVisible = showBottomMenu
        // Phones keep portrait where the screen asks for it; tablets turn freely.
        requestedOrientation = if (lockScreenOrientation && !resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // With splitting off, all fingers of one gesture go to the first child touched, so a
        // second finger on another view does not start a separate gesture.
        binding.root.isMotionEventSplittingEnabled = enableMultiTouch
    }

    fun onScreenWakeLock(isNeedLock: Boolean) {
        if (isNeedLock) {
            // The screen stays on only while this window is visible; clearing the flag brings back
            // the system's screen timeout.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    fun showUpgradePopup(title: String, message: String, url: String) {
        // Shows the upgrade message as a dialog holding the title, the message and the URL to
        // update at.
        TrackableLinkLimitDialog.show(
            supportFragmentManager,
            TrackableLinkLimitDialog.Args(title = title, message = message, updatingUrl = url)
        )
    }

    fun onAuthSuccess() {
        // Loads the folders skipped in onCreate when the activity was started for login.
        viewModel.getUserId()
        viewModel.loadFolders()
    }

    fun onShowFoldersClick() {
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    fun onHideFoldersClick() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    fun setPushNotificationsStatus(enabled: Boolean) {
        viewModel.setPushNotificationsStatus(enabled)
        if (enabled) {
            // POST_NOTIFICATIONS is a runtime permission only from Android 13. Token registration
            // below goes ahead whatever the user answers, because the launcher's callback is
            // empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
            needRegisterPushToken()
        }
    }

    private fun routeToProfileError(screenState: ProfileErrorScreenState) {
        // The three profile error routes share this one destination; the screen state passed in
        // Args picks what it shows.
        navController.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf((ProfileErrorFragment::class.simpleName ?: "") to ProfileErrorFragment.Args(screenState))
        )
    }

    override fun routeToLicenceUpdate() {
        routeToProfileError(ProfileErrorScreenState.IS_USER_LICENCE_EXPIRED)
    }

    override fun routeToAppOutOfDate() {
        routeToProfileError(ProfileErrorScreenState.IS_NEED_UPDATE_APP)
    }

    override fun routeToSubscriptionExpired() {
        routeToProfileError(ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED)
    }

    override fun initAnalytics(userId: String, userPlan: String?) {
        // The user is identified before the login event is sent, so the event is attached to that
        // user; the plan may be null.
        MixPanelAnalytics.sendIdentifyEvent(userId)
        MixPanelAnalytics.sendEvent("Mobile App Login", mapOf("Plan" to userPlan))
    }

    @SuppressLint("HardwareIds")
    override fun needRegisterPushToken() {
        // Runs in lifecycleScope, so the work is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // With no token, the coroutine ends without registering anything.
                val token = getFirebaseToken() ?: return@launch
                val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                val deviceName = getDeviceInfo(this@RootActivity).name
                withContext(Dispatchers.IO) {
                    // The registration call runs on the IO dispatcher, off the main thread.
                    viewModel.registerPushToken(androidId, deviceName, Platform.ANDROID, token)
                }
            } catch (e: Exception) {
                // A failure is logged at debug level and the registration is not retried.
                Napier.d("Error registering push token", e)
            }
        }
    }

    override fun showPushNotificationsDialog() {
        // isFromProfileScreen is false because the view model, not the profile screen, opened this
        // dialog.
        EnablePushNotificationDialog.show(
            supportFragmentManager,
            EnablePushNotificationDialog.Companion.Args(isFromProfileScreen = false)
        )
    }

    companion object {
        /**
         * Intent extra keys written by newIntent and read back in onCreate and setupNavigation.
         */
        private const val EXTRA_ACTION = "action"
        private const val EXTRA_ID = "id"
        private const val EXTRA_BODY_KEY = "bodyKey"
        private const val EXTRA_BODY_ARG = "bodyArg"

        /**
         * Action values; "to_default_fragment" matches no branch in setupNavigation, so it takes
         * the saved-menu default.
         */
        private const val ACTION_TO_AUTH = "to_auth_fragment"
        private const val ACTION_TO_DEFAULT = "to_default_fragment"
        private const val ACTION_TO_VIEWED_FLIPBOOK = "to_viewed_flipbook"
        private const val ACTION_TO_TRACKABLE_LINK_DETAIL = "to_trackablelink_detail"
        private const val ACTION_TO_PROFILE_LICENSE = "to_profile_license"

        /**
         * The bodyKey that sets isFlipbookUpdate in the flipbooks screen's Args.
         */
        private const val FLIPBOOK_UPDATED_BODY_KEY = "PUSH_NOTIFICATION_FLIPBOOK_UPDATED"

        /**
         * Starts the root in a task of its own (the splash that starts it is closed), on the
         * screen the action names: "to_auth_fragment", "to_default_fragment",
         * "to_viewed_flipbook" (id, bodyKey, bodyArg), "to_trackablelink_detail" (id) or
         * "to_profile_license".
         */
        fun newIntent(
            context: Context,
            action: String,
            id: String? = null,
            bodyKey: String? = null,
            bodyArg: String? = null,
        ): Intent = Intent(context, RootActivity::class.java).apply {
            putExtra(EXTRA_ACTION, action)
            // Null values are stored as null extras, and getStringExtra gives null for them, the
            // same as for an absent extra.
            putExtra(EXTRA_ID, id)
            putExtra(EXTRA_BODY_KEY, bodyKey)
            putExtra(EXTRA_BODY_ARG, bodyArg)
            // NEW_TASK together with CLEAR_TASK ends every activity already in the task, an
            // earlier root included, so each intent gets a new root that reads its extras in
            // onCreate.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        /**
         * The intent a push notification opens: its category (flipbook, trackable-link, license)
         * picks the screen; any other category opens the default one.
         */
        fun newIntentFromPush(
            context: Context,
            category: String,
            id: String?,
            bodyKey: String,
            bodyArg: String?,
        ): Intent = newIntent(
            context,
            when (category) {
                "flipbook" -> ACTION_TO_VIEWED_FLIPBOOK
                "trackable-link" -> ACTION_TO_TRACKABLE_LINK_DETAIL
                "license" -> ACTION_TO_PROFILE_LICENSE
                else -> ACTION_TO_DEFAULT
            },
            id,
            bodyKey,
            bodyArg
        )
    }
}
