/*
 * Hosts the flipbook list as a Compose screen and turns the view model's events into navigation,
 * dialogs and popups. The public MutableLiveData fields are the screen state that FlipbooksScreen
 * reads: column count, orientation, keyboard height, search bar visibility, toast and alert data.
 * The fragment binds to DownloadingFlipbookService while started and relays its download errors to
 * the view model. It also registers a broadcast receiver while resumed so that flipbook
 * notifications trigger a refresh. Fragment results from dialogs, such as link creation, search
 * and link deletion, come back through listeners set up in onViewCreated.
 */
package com.garrarix.app.feature.flipbooks

import com.garrarix.app.base.BaseFragment
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.dialogs.phone.CreateLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.phone.ShareLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.tablet.CreateLinkDialog
import com.garrarix.app.feature.viewFlipbook.RouteToViewFlipbookFrom
import com.garrarix.app.feature.viewFlipbook.ViewFlipbookFragment
import com.garrarix.app.utils.calculateElementCountOnScreen
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.createKeyboardListener
import com.garrarix.app.utils.fragmentArgsOptional
import com.garrarix.app.utils.getCountElementsInLine
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.rootActivity
import com.garrarix.app.utils.hideKeyboard
import com.garrarix.app.utils.isTablet
import com.garrarix.app.utils.showUpgradePopup
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.app.utils.keyboard.KeyboardHeightProvider
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.feature.flipbooks.FlipbookActionListener
import com.garrarix.library.compose.feature.flipbooks.FlipbooksScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorNegative
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.flipbooks.di.FlipbooksFactory
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.presentation.FlipbooksViewModel
import com.garrarix.mixpanel.MixPanelAnalytics
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Hilt generates Hilt_FlipbooksFragment from FlipbooksFragmentBase, so this class inherits the
 * binding, view model and events-listener types declared there.
 */
@AndroidEntryPoint(FlipbooksFragmentBase::class)
class FlipbooksFragment : Hilt_FlipbooksFragment(), FlipbooksViewModel.EventsListener {

    @Inject
    lateinit var flipbooksFactory: FlipbooksFactory

    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    /**
     * Set only while the service connection is live and cleared on disconnect, so any caller must
     * handle null.
     */
    var downloadingFlipbooksBinder: DownloadingFlipbookService.DownloadingFlipbooksBinder? = null
    private var downloadingFlipbookService: DownloadingFlipbookService? = null
    /**
     * Holds the collector of the service's error flow, so a new connection can cancel the previous
     * collector before starting its own.
     */
    private var activeErrorsJob: Job? = null

    override val viewModelClass: Class<FlipbooksViewModel>
        get() = FlipbooksViewModel::class.java

    private val args: Args? by fragmentArgsOptional()

    /**
     * The constructor values are placeholders; onViewCreated overwrites this and itemLineCount
     * before the screen is composed.
     */
    val isPortraitConfiguration = MutableLiveData(false)
    val alertData = MutableLiveData<AlertDialogData?>(null)
    val isShowSearchBar = MutableLiveData(false)
    val keyboardHeight= MutableLiveData<Float>(0f)
    val itemLineCount= MutableLiveData<Int>(0)
    val showToast = MutableLiveData(false)

    @Parcelize
    data class Args(
        val openFlipbookId: String? = null,
        val flipbookName: String? = null,
        val isFlipbookUpdate: Boolean? = null,
        val trackableLinkId: String? = null
    ) : Parcelable

    companion object {
        /**
         * The broadcast extra key, and the value of that extra that marks a flipbook notification.
         */
        private const val CATEGORY = "category"
        private const val FLIPBOOK_CATEGORY = "flipbook"
    }

    /**
     * Only receives intents whose action equals the package name, because of the filter used in
     * onResume. For example, an intent with category "flipbook" calls refresh(true). Any other
     * category, a missing extra or a null intent is ignored.
     */
    private val notificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val category = intent?.getStringExtra(CATEGORY) ?: return
            if (category == FLIPBOOK_CATEGORY) {
                viewModel.refresh(true)
            }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Assumes the service's onBind returns this binder type; any other binder makes the
            // cast throw.
            val binder = service as DownloadingFlipbookService.DownloadingFlipbooksBinder
            downloadingFlipbookService = binder.getService()
            downloadingFlipbooksBinder = binder
            // Cancelling first keeps a single collector when the service reconnects, so one error
            // is not reported twice.
            activeErrorsJob?.cancel()
            activeErrorsJob = lifecycleScope.launch {
                // Forward download errors reported by the service to the view model
                val activeErrorsFlow = downloadingFlipbooksBinder?.getActiveErrorsFlow() ?: return@launch
                activeErrorsFlow.collect {
                    // Null emissions are skipped; a non-null pair is passed on with its first and
                    // second values as the two arguments.
                    if (it != null) {
                        viewModel.handleDownloadError(it.first, it.second)
                    }
                }
            }
        }

        // Drops the references so that nothing is called on a service whose connection was lost.
        override fun onServiceDisconnected(arg0: ComponentName) {
            downloadingFlipbookService = null
            downloadingFlipbooksBinder = null
        }
    }

    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding {
        return ComposeViewBinding.inflate(inflater, container, false)
    }

    /**
     * The element count is computed once, when the view model is created, and is not recomputed on
     * rotation.
     */
    override fun viewModelFactory() = ViewModelFactory {
        flipbooksFactory.createFlipbooksViewModel(
            eventsDispatcher = EventsDispatcher(createExecutorOnMainLooper()),
            elementCountOnScreen = calculateElementCountOnScreen()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds the layout values for the current configuration; onConfigurationChanged keeps them
        // current afterwards.
        itemLineCount.value = getCountElementsInLine()
        isPortraitConfiguration.value = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        requireContext().hideKeyboard(binding.root)
        val keyboardListener = createKeyboardListener {
            keyboardHeight.value = it
        }
        // Keeps the provider so that onResume and onPause can start and stop it; its callback
        // feeds keyboardHeight, which the screen reads.
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity()).apply {
            addKeyboardListener(keyboardListener)
        }
        // With adjust-pan the window is panned above the soft keyboard instead of being resized.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        updateRootActivity(true, true, true, false)

        // Navigation arguments are acted on before the content is set. The result listeners are
        // registered here so that results delivered to this fragment are received.
        checkPassingData()
        setFragmentResult()

        binding.composeView.setContent {
            ScreenWithoutSystemFont {
                FlipbooksScreen(
                    viewModel = viewModel,
                    count = itemLineCount,
                    showToast = showToast,
                    flipbookName = args?.flipbookName,
                    canEnableDebug = false,
                    isShowSearchBar = isShowSearchBar,
                    keyboardHeight = keyboardHeight,
                    alertData = alertData,
                    isPortraitConfiguration = isPortraitConfiguration,
                    onFoldersMenuClick = {
                        rootActivity?.onShowFoldersClick()
                    },
                    onCreateLink = {
                        viewModel.createTrackableLink(it)
                    },
                    onMenuClick = ::showOptionMenu,
                    onSystemBackClick = {
                        activity?.finishAffinity()
                    },
                    hideToast = {
                        showToast.value = false
                    },
                    sendDataToViewingFlipbook = {
                        isShowSearchBar.value = it
                    },
                    onDownloadFlipbook = {
                        lifecycleScope.launch {
                            if (viewModel.isFlipbookAvailable(it)) {
                                startFlipbookDownloadService(it)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Registers one listener for each result key. CREATE_LINK_REQUEST and OPEN_FLIPBOOK_REQUEST
     * share the same error handling.
     */
    private fun setFragmentResult() {
        setFragmentResultListener("CREATE_LINK_REQUEST") { _, bundle ->
            handleCreateLinkError(bundle)
        }

        setFragmentResultListener("OPEN_FLIPBOOK_REQUEST") { _, bundle ->
            handleCreateLinkError(bundle)
        }

        setFragmentResultListener("FLIPBOOKS_SEARCH_INFO") { _, bundle ->
            val flipbooksSearchInfoText = bundle.getString("FLIPBOOKS_SEARCH_INFO_TEXT")
            // A non-null text opens the search bar and applies that text. A null text hides the
            // bar and resets the search text to the empty string.
            isShowSearchBar.value = flipbooksSearchInfoText != null
            viewModel.searchText.value = flipbooksSearchInfoText ?: ""
        }

        setFragmentResultListener("link was deleted") { _, bundle ->
            val title = bundle.getString("link deleted title")
            val message = bundle.getString("link deleted message")

            // The popup is shown only when both strings are present.
            if (title != null && message != null) {
                showErrorPopup(title.desc(), message.desc())
            }
        }
    }

    /**
     * Shows the error and reloads the list only when the result bundle carries both a title and a
     * message; otherwise the result is ignored.
     */
    private fun handleCreateLinkError(bundle: Bundle) {
        val title = bundle.getString("RESULT_ERROR_TITLE")
        val message = bundle.getString("RESULT_ERROR_MESSAGE")

        if (title != null && message != null) {
            showErrorPopup(title.desc(), message.desc())
            viewModel.refresh(true)
        }
    }

    /**
     * Passes the flipbook id under EXTRA_FLIPBOOK_ID. Because onStart binds without auto-create,
     * starting the service here is what lets an existing binding connect and deliver
     * onServiceConnected.
     */
    fun startFlipbookDownloadService(flipbookId: String) {
        val intent = Intent(requireContext(), DownloadingFlipbookService::class.java)
        intent.putExtra("EXTRA_FLIPBOOK_ID", flipbookId)
        // startForegroundService expects the started service to call startForeground soon after it
        // starts.
        requireContext().startForegroundService(intent)
    }

    /**
     * Both arguments can act in one pass: the share dialog opens first, then the flipbook is
     * opened. A null isFlipbookUpdate counts as false.
     */
    private fun checkPassingData() {
        args?.trackableLinkId?.let {
            showSharingDialog(it)
        }
        args?.openFlipbookId?.let {
            viewModel.openFlipbook(it, args?.isFlipbookUpdate ?: false)
        }
    }

    /**
     * Open, create-link and cancel are always visible; the other buttons depend on downloadStatus.
     * For example, DownloadInProgress with isActive false and isUpdating true shows update and
     * delete. NotDownloaded shows download only. DownloadedUpToDate shows delete only.
     */
    fun showOptionMenu(
        downloadStatus: FlipbookStatus,
        actionListener: FlipbookActionListener,
    ) {
        val dialog = BottomSheetDialog(requireActivity())
        val view = layoutInflater.inflate(R.layout.flipbooks_bottom_dialog, null)
        val openButton = view.findViewById<Button>(R.id.openFlipbook)
        val createLinkButton = view.findViewById<Button>(R.id.createLink)
        val updateButton = view.findViewById<Button>(R.id.update)
        val downloadButton = view.findViewById<Button>(R.id.download)
        val deleteButton = view.findViewById<Button>(R.id.delete)
        val cancelButton = view.findViewById<Button>(R.id.cancel)

        val isDownloadedDeprecated =
            downloadStatus is FlipbookStatus.DownloadedDeprecated
        updateButton.isVisible =
            isDownloadedDeprecated ||
                    (downloadStatus is FlipbookStatus.DownloadInProgress && !downloadStatus.isActive && downloadStatus.isUpdating)
        downloadButton.isVisible =
            downloadStatus is FlipbookStatus.NotDownloaded ||
                    (downloadStatus is FlipbookStatus.DownloadInProgress && !downloadStatus.isActive && !downloadStatus.isUpdating)
        deleteButton.isVisible =
            downloadStatus is FlipbookStatus.DownloadInProgress ||
                    downloadStatus is FlipbookStatus.DownloadedUpToDate || isDownloadedDeprecated

        // Each action button forwards to the listener and then closes the sheet.
        openButton.setOnClickListener {
            actionListener.onOpenClick()
            dialog.dismiss()
        }
        createLinkButton.setOnClickListener {
            actionListener.onCreateClick()
            dialog.dismiss()
        }
        downloadButton.setOnClickListener {
            actionListener.onDownloadClick()
            dialog.dismiss()
        }
        updateButton.setOnClickListener {
            actionListener.onUpdateClick()
            dialog.dismiss()
        }
        deleteButton.setOnClickListener {
            actionListener.onDeleteClick()
            dialog.dismiss()
        }
        cancelButton.setOnClickListener { dialog.dismiss() }
        dialog.apply {
            setCancelable(true)
            setContentView(view)
            show()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        itemLineCount.value = getCountElementsInLine()
        isPortraitConfiguration.value = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * The screen shows the dialog while alertData is non-null. The trailing lambda clears it
     * again, which dismisses the dialog.
     */
    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            actionButtonColor = colorAccent
        ) {
            alertData.value = null
        }
    }

    /**
     * Flags 0 means the bind never creates the service. It connects only while the service has
     * been started, for example by startFlipbookDownloadService.
     */
    override fun onStart() {
        super.onStart()
        requireActivity().bindService(
            Intent(requireActivity(), DownloadingFlipbookService::class.java),
            connection,
            0
        )
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.onResume()
        // RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older versions pass 0.
        requireActivity().registerReceiver(
            notificationReceiver,
            IntentFilter(requireActivity().packageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Context.RECEIVER_NOT_EXPORTED else 0
        )
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.onPause()
        // Paired with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        requireActivity().unregisterReceiver(notificationReceiver)
    }

    override fun onStop() {
        super.onStop()
        // Paired with the bind in onStart.
        requireActivity().unbindService(connection)
    }

    private fun showSharingDialog(trackableLinkId: String) {
        ShareLinkBottomDialog.show(
            parentFragmentManager, ShareLinkBottomDialog.Companion.Args(
                trackableLinkId = trackableLinkId,
                needShowBottomMenu = true
            )
        )
    }

    /**
     * Cookies are cleared before the auth screen is opened.
     */
    override fun routeToAuth() {
        clearCookies()
        navController?.navigate(
            R.id.authScreen
        )
    }

    override fun routeToSubscriptionExpired() {
        // The arguments are keyed by the destination class's simple name, falling back to the
        // empty string if that name is null.
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                ProfileErrorFragment::class.simpleName.orEmpty() to ProfileErrorFragment.Args(
                    screenState = ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED
                )
            ),
        )
    }

    /**
     * routeFrom is chosen in order. Any openFlipbookId argument gives PUSH_NOTIFICATION, even
     * while the search bar is shown. Otherwise a visible search bar gives FLIPBOOK_SEARCH_LIST,
     * and anything else gives FLIPBOOK_LIST. A null search text is sent as the empty string.
     */
    override fun routeToFlipbook(flipbookId: String) {
        navController?.navigate(
            R.id.viewFlipbookScreen,
            bundleOf(
                ViewFlipbookFragment::class.simpleName.orEmpty() to ViewFlipbookFragment.Args(
                    flipbookId = flipbookId,
                    flipbookPageId = null,
                    searchResult = viewModel.searchText.value ?: "",
                    linkId = null,
                    routeFrom =
                        if (args?.openFlipbookId != null) {
                            RouteToViewFlipbookFrom.PUSH_NOTIFICATION
                        } else if (isShowSearchBar.value == true)
                            RouteToViewFlipbookFrom.FLIPBOOK_SEARCH_LIST
                        else
                            RouteToViewFlipbookFrom.FLIPBOOK_LIST
                )
            ),
        )
        // Clears the fragment's arguments after navigating, so the arguments that caused this open
        // are not handed to the fragment again.
        arguments = null
    }

    override fun showUpgradePopup(
        title: StringDesc,
        message: StringDesc,
        buttonText: StringDesc,
        url: String
    ) {
        // Delegates to the showUpgradePopup utility with the strings resolved against the current
        // context.
        showUpgradePopup(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            url = url
        )
    }

    override fun showDeletingFlipbookPopUp(
        title: StringDesc,
        message: StringDesc,
        buttonPositiveText: StringDesc,
        flipbookId: String,
    ) {
        // The positive button deletes the flipbook and raises the toast flag, which the screen
        // resets through hideToast. Dismissing the dialog clears alertData.
        alertData.value = AlertDialogData(
            title = title.toString(requireContext()),
            message = message.toString(requireContext()),
            isShowNegativeButton = true,
            actionButtonText = buttonPositiveText.toString(requireContext()),
            actionButtonColor = colorNegative,
            negativeButtonText = requireContext().getString(R.string.flipbooks_options_cancel),
            onPositiveButtonClick = {
                viewModel.deleteFlipbook(flipbookId)
                showToast.value = true
            }
        ) {
            alertData.value = null
        }
    }

    override fun routeToCreateLink(hash: String) {
        // Sends the analytics event before either dialog is shown.
        MixPanelAnalytics.sendEvent(
            eventName = "FBO Opened Individual Link Dialog",
            data = mapOf(
                "PublicationHashId:" to hash,
                "Place" to "Mobile app - Menu"
            )
        )
        // Tablets get the CreateLinkDialog; other devices get the bottom-sheet variant.
        if (isTablet) {
            CreateLinkDialog.show(
                parentFragmentManager,
                CreateLinkDialog.Companion.Args(
                    flipbookHash = hash,
                    needShowBottomMenu = true
                )
            )
        } else {
            CreateLinkBottomDialog.show(
                parentFragmentManager,
                CreateLinkBottomDialog.Companion.Args(
                    hash,
                    true,
                    false,
                    null,
                    null
                )
            )
        }
    }

}

/**
 * Hilt generates no generic Hilt_ classes: the base of [FlipbooksFragment] with its type arguments, which
 * Hilt_FlipbooksFragment extends.
 */
abstract class FlipbooksFragmentBase : BaseFragment<ComposeViewBinding, FlipbooksViewModel, FlipbooksViewModel.EventsListener>()
