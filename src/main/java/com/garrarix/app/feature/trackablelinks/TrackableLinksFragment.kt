/*
 * Shows the trackable-links list as a Compose screen and connects it to Android navigation,
 * dialogs, the clipboard, sharing and broadcasts. The view model is built through the injected
 * factory and drives the list. In return it calls this fragment through its EventsListener methods
 * for errors, toasts, upgrade prompts and routing. Fragment-held MutableLiveData values are handed
 * to the composable, so writes from callbacks, results or listeners redraw it. Results from other
 * screens arrive through fragment-result listeners registered in onViewCreated. A broadcast
 * receiver, active between onResume and onPause, refreshes the list when a matching notification
 * arrives.
 */
package com.garrarix.app.feature.trackablelinks

import com.garrarix.app.base.BaseFragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.compose.runtime.Composable
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.ComposeViewBinding
import com.garrarix.app.feature.flipbooks.ProfileErrorFragment
import com.garrarix.app.feature.flipbooks.dialogs.phone.CreateLinkFragment
import com.garrarix.app.feature.flipbooks.dialogs.phone.ShareLinkBottomDialog
import com.garrarix.app.feature.flipbooks.dialogs.tablet.FullCreateLinkDialog
import com.garrarix.app.feature.trackablelinks.dialogs.phone.SortingMenuBottomDialog
import com.garrarix.app.feature.trackablelinks.dialogs.tablet.SortingMenuDialog
import com.garrarix.app.utils.calculateLinksCountOnScreen
import com.garrarix.app.utils.clearCookies
import com.garrarix.app.utils.createKeyboardListener
import com.garrarix.app.utils.fragmentArgsOptional
import com.garrarix.app.utils.hideKeyboard
import com.garrarix.app.utils.isTablet
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.saveDataToClipboard
import com.garrarix.app.utils.showUpgradePopup
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.app.utils.keyboard.KeyboardHeightProvider
import com.garrarix.library.compose.errors.ProfileErrorScreenState
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkActionListener
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkScreen
import com.garrarix.library.compose.utils.ScreenWithoutSystemFont
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksViewModel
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
import kotlinx.parcelize.Parcelize

/**
 * trackableLinksFactory is filled in through the Hilt_TrackableLinksFragment superclass, so
 * viewModelFactory can only be used once injection has run.
 */
@AndroidEntryPoint(TrackableLinksFragmentBase::class)
class TrackableLinksFragment :
    Hilt_TrackableLinksFragment(),
    TrackableLinksViewModel.EventsListener {

    /**
     * These keys are shared with the screens that send fragment results and with broadcast
     * senders. Renaming one silently breaks the sender that still uses the old string.
     */
    companion object {
        /**
         * Navigation arguments, which may be absent. When showSharingDialog is true, the share
         * sheet for trackableLinkId opens once on arrival.
         */
        @Parcelize
        data class Args(
            val showSharingDialog: Boolean,
            val trackableLinkId: String?,
        ) : Parcelable

        /**
         * The search screen answers under SEARCH_RESULT. Its bundle carries the typed text under
         * SEARCH_STRING.
         */
        const val SEARCH_RESULT = "SEARCH_RESULT"
        const val SEARCH_STRING = "SEARCH_STRING"
        /**
         * Only the presence of DELETING_LINK_SUCCESS in the bundle signals success; its value is
         * never read.
         */
        const val DELETING_LINK = "link deleting"
        const val DELETING_LINK_SUCCESS = "link successfully deleted"
        const val EDITING_LINK = "link editing"
        const val EDITING_LINK_SUCCESS = "link successfully changed"
        /**
         * A LINK_WAS_DELETED result is acted on only when both the title and message strings are
         * present.
         */
        const val LINK_WAS_DELETED = "link was deleted"
        const val LINK_WAS_DELETED_TITLE = "link deleted title"
        const val LINK_WAS_DELETED_MESSAGE = "link deleted message"
        /**
         * The receiver reads CATEGORY from the broadcast, and only the value
         * TRACKABLE_LINK_CATEGORY triggers a refresh.
         */
        const val CATEGORY = "category"
        const val TRACKABLE_LINK_CATEGORY = "trackable-link"
        /**
         * The bundle key under which sharingDialogShown survives recreation of the fragment.
         */
        private const val SHARING_DIALOG_SHOWN_KEY = "sharing dialog shown"
    }

    /**
     * This is null when the fragment is opened without arguments, so every read goes through a
     * safe call.
     */
    private val args: Args? by fragmentArgsOptional()

    @Inject
    lateinit var trackableLinksFactory: TrackableLinksFactory

    override val viewModelClass: Class<TrackableLinksViewModel>
        get() = TrackableLinksViewModel::class.java

    /**
     * The events dispatcher runs its executor on the main looper, so EventsListener callbacks here
     * run on the UI thread and can touch views and LiveData directly.
     */
    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            trackableLinksFactory.createTrackableLinksViewModel(
                EventsDispatcher(createExecutorOnMainLooper()),
                calculateLinksCountOnScreen(),
            )
        }
    }

    override fun viewBindingInflate(inflater: LayoutInflater, container: ViewGroup?): ComposeViewBinding {
        return ComposeViewBinding.inflate(layoutInflater, container, false)
    }

    /**
     * The provider is created in onViewCreated and paused and resumed with the fragment. Callers
     * use a safe call because it is null before the first view exists.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * A null value means no dialog is shown. Every producer of a non-null value attaches a
     * callback that resets it to null, which closes the dialog.
     */
    val alertData = MutableLiveData<AlertDialogData?>(null)
    private val isClearFocus = MutableLiveData(false)
    private val isShowToast = MutableLiveData(false)
    /**
     * Holds the soft keyboard height reported by the keyboard listener. The composable receives it
     * as keyboardHeight.
     */
    private val keyboardSize = MutableLiveData(0f)
    private val toastText = MutableLiveData("")
    /**
     * These hold localized labels for the current sort field and direction. They are filled by
     * observeSortingSettings and stay empty until the first sorting emission.
     */
    private val sortedBy = MutableLiveData("")
    private val orderBy = MutableLiveData("")
    /**
     * This guard keeps the launch-time share sheet from opening more than once. It is kept across
     * view recreation in the field and across process or config recreation through
     * onSaveInstanceState.
     */
    private var sharingDialogShown = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireContext().hideKeyboard(binding.root)
        val keyboardListener = createKeyboardListener { keyboardSize.value = it }
        keyboardHeightProvider = KeyboardHeightProvider(requireActivity())
        keyboardHeightProvider!!.addKeyboardListener(keyboardListener)

        // These registrations run here because observeSortingSettings needs viewLifecycleOwner,
        // which exists only once the view has been created.
        showToastAfterDeletingLink()
        observeSortingSettings()
        setFragmentResult()

        updateRootActivity(false, true, true, false)

        // Each sorting emission replaces the whole Compose content. The new composition reads its
        // state again from viewModel and the LiveData fields.
        viewModel.sortingSettings.ld().observe(viewLifecycleOwner) { sort ->
            binding.composeView.setContent {
                ScreenWithoutSystemFont {
                    // Separate branches give each sort order its own composition group
                    if (sort?.order == TrackableLinksSorting.Order.ASC) {
                        ScreenContent()
                    } else {
                        ScreenContent()
                    }
                }
            }
        }

        // A true value already held in memory wins, for example when the view is rebuilt on return
        // from the back stack. Otherwise the flag is restored from saved state, so the sheet is
        // not reopened either way.
        sharingDialogShown = sharingDialogShown ||
            savedInstanceState?.getBoolean(SHARING_DIALOG_SHOWN_KEY) == true
        checkPassingData()
    }

    /**
     * elementCountOnScreen is recomputed on every composition, separately from the count given to
     * the view model when it was created.
     */
    @Composable
    fun ScreenContent() {
        TrackableLinkScreen(
            viewModel = viewModel,
            keyboardHeight = keyboardSize,
            clearFocus = isClearFocus,
            elementCountOnScreen = calculateLinksCountOnScreen(),
            sortedBy = sortedBy,
            orderBy = orderBy,
            showToast = isShowToast,
            toastText = toastText,
            alertData = alertData,
            onItemLinkClick = { id, url, name ->
                routToDetailsScreen(
                    id,
                    url,
                    name
                )
            },
            onSortButtonClick = { showSortingMenuDialog() },
            onGoToFlipbookClick = this::routeToFlipbook,
            onMenuButtonClick = { isEnable, isShowCopyShareLinks, listener ->
                showTrackableLinkOptionMenu(
                    isEnable,
                    isShowCopyShareLinks,
                    listener
                )
            },
            onOpenSettingScreen = { hashId, name, uuid, isReplicate ->
                if (isReplicate) {
                    // Replication is handed to the view model. routeToReplicateLink is the
                    // listener entry that opens the settings screen in replicate mode.
                    viewModel.replicateTrackableLink(hashId, name, uuid)
                } else {
                    // Editing opens settings directly with isReplicate false, so no analytics
                    // event is sent.
                    routeToSettings(name, hashId, uuid, false)
                }
            },
            onShareClick = { n, url -> showSharingLinkDialog(n, url) },
            onCopyLinkClick = { url -> copyLinkToClipboard(url) },
            onHideToast = { isShowToast.value = false },
            onShowAlertDialog = { details ->
                alertData.value = details?.copy(
                    onDismissRequest = {
                        alertData.value = null
                    },
                )
            })
    }

    private fun checkPassingData() {
        // Runs only once, when args were supplied and the flag is true. The fragment can be opened
        // without args.
        if (args?.showSharingDialog == true && !sharingDialogShown) {
            // The flag is set before the sheet is shown, so a second pass through onViewCreated
            // sees it as already handled.
            sharingDialogShown = true
            showSharingBottomDialog()
        }
    }

    private fun setFragmentResult() {
        // On a successful edit, the update toast is shown and the list is reloaded with
        // refresh(true).
        setFragmentResultListener(EDITING_LINK) { _, bundle ->
            val result = bundle.containsKey(EDITING_LINK_SUCCESS)
            if (result) {
                toastText.value = requireContext().getString(R.string.trackableLink_toast_update_text)
                isShowToast.value = true
                viewModel.refresh(true)
            }
        }

        // The returned text replaces the search text even when it is null. Focus is cleared only
        // for non-empty text: "abc" gives true, while "" or null gives false.
        setFragmentResultListener(SEARCH_RESULT) { _, bundle ->
            val result = bundle.getString(SEARCH_STRING)
            viewModel.searchText.value = result
            isClearFocus.value = !result.isNullOrEmpty()
        }

        // If either the title or the message is missing, the result is ignored and no refresh
        // happens.
        setFragmentResultListener(LINK_WAS_DELETED) { _, bundle ->
            val errorTitle = bundle.getString(LINK_WAS_DELETED_TITLE)
            val errorMessage = bundle.getString(LINK_WAS_DELETED_MESSAGE)
            if (errorTitle != null && errorMessage != null) {
                showErrorPopup(errorTitle.desc(), errorMessage.desc())
                viewModel.refresh(true)
            }
        }

        // Three request keys share one handler. These string keys must match exactly what the
        // sending screens use.
        setFragmentResultListener("VIEW_LINK_REQUEST") { _, bundle ->
            handleErrorResult(bundle)
        }

        setFragmentResultListener("CREATE_LINK_REQUEST") { _, bundle ->
            handleErrorResult(bundle)
        }

        setFragmentResultListener("OPEN_FLIPBOOK_REQUEST") { _, bundle ->
            handleErrorResult(bundle)
        }
    }

    /**
     * The error is shown only when both strings are present. The list is then reloaded with
     * refresh() called without an argument, unlike the edit and deletion paths.
     */
    private fun handleErrorResult(bundle: Bundle) {
        val errorTitle = bundle.getString("RESULT_ERROR_TITLE")
        val errorMessage = bundle.getString("RESULT_ERROR_MESSAGE")
        if (errorTitle != null && errorMessage != null) {
            showErrorPopup(errorTitle.desc(), errorMessage.desc())
            viewModel.refresh()
        }
    }

    fun routeToFlipbook() {
        navController?.navigate(R.id.flipBooksScreen)
    }

    /**
     * If no args were supplied, the sheet gets an empty id. It is attached to the activity's
     * fragment manager rather than this fragment's.
     */
    private fun showSharingBottomDialog() {
        val supportFragmentManager = requireActivity().supportFragmentManager
        ShareLinkBottomDialog.show(
            fragmentManager = supportFragmentManager,
            args = ShareLinkBottomDialog.Companion.Args(args?.trackableLinkId ?: "")
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persisting the flag lets a recreated fragment skip a share sheet it already showed.
        outState.putBoolean(SHARING_DIALOG_SHOWN_KEY, sharingDialogShown)
    }

    override fun onResume() {
        super.onResume()

        keyboardHeightProvider?.onResume()
        // Registration here must stay paired with the unregister call in onPause. Unregistering a
        // receiver that was never registered throws IllegalArgumentException. The filter action is
        // the package name. From Android 13 on, the receiver is not exported to other apps; older
        // versions pass no flags.
        requireActivity().registerReceiver(
            notificationReceiver,
            IntentFilter(requireActivity().packageName),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                Context.RECEIVER_NOT_EXPORTED else 0
        )
    }

    override fun onPause() {
        super.onPause()

        keyboardHeightProvider?.onPause()
        requireActivity().unregisterReceiver(notificationReceiver)
    }

    private fun routToDetailsScreen(trackableLinkId: String, url: String, name: String) {
        // The current search text, or "" when it is unset, goes to the details screen along with
        // the link fields.
        val args = TrackableLinkDetailFragment.Args(
            trackableLinkId = trackableLinkId,
            linkUrl = url,
            linkName = name,
            searchResult = viewModel.searchText.value ?: ""
        )
        // The bundle key is the details fragment's simple class name. The receiving side must read
        // the args under that same key.
        navController?.navigate(
            R.id.trackableLinkDetailScreen,
            bundleOf(TrackableLinkDetailFragment::class.simpleName.orEmpty() to args)
        )
    }

    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A null intent or a missing CATEGORY extra leaves the list untouched.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.getStringExtra(CATEGORY)?.let {
                if (it == TRACKABLE_LINK_CATEGORY) {
                    viewModel.refresh(true)
                }
            }
        }
    }

    fun showSortingMenuDialog() {
        // Tablets get a dialog and phones a bottom sheet. Both are shown on parentFragmentManager,
        // each under its own tag.
        if (isTablet) {
            val dialogFragment = SortingMenuDialog()
            dialogFragment.show(parentFragmentManager, "SortingMenuDialog")
        } else {
            val bottomSheetDialog = SortingMenuBottomDialog()
            bottomSheetDialog.show(parentFragmentManager, "TrackableLinkSortingBottomDialog")
        }
    }

    private fun observeSortingSettings() {
        // A null setting or any other orderBy falls back to the date-created label. Any order
        // other than ASC, including null, shows the descending label.
        viewModel.sortingSettings.ld().observe(viewLifecycleOwner) { settings ->
            sortedBy.value = when (settings?.orderBy) {
                TrackableLinksSorting.OrderBy.LAST_VIEW -> getString(R.string.createTrackable_menu_lastActivity_text)
                TrackableLinksSorting.OrderBy.TOTAL_VIEWS -> getString(R.string.createTrackable_menu_views_text)
                else -> getString(R.string.createTrackable_menu_dateCreated_text)
            }

            orderBy.value = if (settings?.order == TrackableLinksSorting.Order.ASC) {
                getString(R.string.trackableLinks_sortView_ascending_text)
            } else {
                getString(R.string.trackableLinks_sortView_descending_text)
            }
        }
    }

    private fun showTrackableLinkOptionMenu(
        isEnable: Boolean,
        isShowCopyShareLinks: Boolean,
        actionListener: TrackableLinkActionListener,
    ) {
        // Builds a plain-view bottom sheet with the actions for one list row.
        val dialog = BottomSheetDialog(requireActivity())
        val contentView = layoutInflater.inflate(R.layout.trackable_link_bottom_dialog, null)
        val shareButton = contentView.findViewById<Button>(R.id.btnShare)
        val copyLinkButton = contentView.findViewById<Button>(R.id.btnCopyLink)
        val enableButton = contentView.findViewById<Button>(R.id.btnEnable)
        val disableButton = contentView.findViewById<Button>(R.id.btnDisable)
        val replicateButton = contentView.findViewById<Button>(R.id.btnReplicate)
        val editSettingButton = contentView.findViewById<Button>(R.id.btnEditSetting)
        val deleteButton = contentView.findViewById<Button>(R.id.btnDelete)
        val cancelButton = contentView.findViewById<Button>(R.id.btnCancel)

        // With isEnable true and isShowCopyShareLinks true, share, copy, disable, replicate and
        // edit are shown and enable is hidden. With isEnable false, enable replaces share, copy
        // and disable. With isShowCopyShareLinks false, all six are hidden. Delete and cancel keep
        // their layout visibility.
        shareButton.isVisible = isEnable && isShowCopyShareLinks
        copyLinkButton.isVisible = isEnable && isShowCopyShareLinks
        enableButton.isVisible = !isEnable && isShowCopyShareLinks
        disableButton.isVisible = isEnable  &&  isShowCopyShareLinks
        replicateButton.isVisible = isShowCopyShareLinks
        editSettingButton.isVisible = isShowCopyShareLinks

        // Each button dismisses the sheet before calling the listener, so the sheet is gone before
        // any dialog or navigation the action starts.
        shareButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onShareClick()
        }

        copyLinkButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onCopyLinkClick()
        }

        enableButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onEnableClick()
        }

        disableButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onDisableClick()
        }

        replicateButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onReplicateClick()
        }

        editSettingButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onEditSettingClick()
        }

        deleteButton.setOnClickListener {
            dialog.dismiss()
            actionListener.onDeleteClick()
        }

        cancelButton.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setCancelable(true)
        dialog.setContentView(contentView)
        dialog.show()
    }

    private fun copyLinkToClipboard(linkUrl: String) {
        // Shows the fixed copied-link toast, then writes the URL to the clipboard.
        isShowToast.value = true
        toastText.value = requireContext().getString(R.string.trackableLink_toast_text)
        saveDataToClipboard(requireContext(), linkUrl)
    }

    private fun showSharingLinkDialog(linkName: String, linkUrl: String) {
        // Only the URL is sent as plain text. The link name serves as the chooser title.
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, linkUrl)
        }
        startActivity(Intent.createChooser(shareIntent, linkName))
    }

    private fun showToastAfterDeletingLink() {
        // Shows the deletion toast only when DELETING_LINK_SUCCESS is present. Unlike the edit
        // listener, this one does not refresh the list.
        setFragmentResultListener(DELETING_LINK) { _, bundle ->
            val result = bundle.containsKey(DELETING_LINK_SUCCESS)
            if (result) {
                toastText.value = requireContext().getString(R.string.trackableLink_toast_deleted_text)
                isShowToast.value = true
            }
        }
    }

    override fun showErrorPopup(title: StringDesc, message: StringDesc) {
        // The StringDesc values are resolved with the current context. The OK button clears
        // alertData, which closes the dialog.
        alertData.value = AlertDialogData(
            title = title.toString(context = requireContext()),
            message = message.toString(context = requireContext()),
            actionButtonText = requireContext().getString(R.string.common_ok),
            actionButtonColor = colorAccent,
            onPositiveButtonClick = { alertData.value = null }
        )
    }

    override fun showToast(text: StringDesc) {
        isShowToast.value = true
        toastText.value = text.toString(requireContext())
    }

    override fun routeToAuth() {
        // Cookies are cleared before the auth screen opens, so it starts without the stored ones.
        clearCookies()
        navController?.navigate(R.id.authScreen)
    }

    override fun routeToSubscriptionExpired() {
        // The subscription-expired screen receives its state under the ProfileErrorFragment
        // simple-name key.
        navController?.navigate(
            R.id.subscriptionExpiredScreen,
            bundleOf(
                ProfileErrorFragment::class.simpleName.orEmpty() to ProfileErrorFragment.Args(
                    screenState = ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED
                )
            )
        )
    }

    override fun showUpgradePopup(title: StringDesc, message: StringDesc, url: String) {
        val context = requireContext()
        // The descriptions are resolved to plain strings, so the call goes to the imported
        // String-based showUpgradePopup helper rather than back into this override.
        this@TrackableLinksFragment.showUpgradePopup(
            title.toString(context),
            message.toString(context),
            url
        )
    }

    override fun routeToReplicateLink(hash: String, linkName: String, linkId: String) {
        // This is the view model's replicate route, and it reuses the settings flow with
        // isReplicate true.
        routeToSettings(linkName, hash, linkId, true)
    }

    private fun routeToSettings(
        name: String,
        hashId: String,
        uuid: String,
        isReplicate: Boolean
    ) {
        // An analytics event is sent only when replicating, carrying the flipbook hash and a fixed
        // place label.
        if (isReplicate) {
            MixPanelAnalytics.sendEvent(
                "FBO Opened Individual Link Dialog",
                mapOf(
                    "PublicationHashId:" to hashId,
                    "Place" to "Mobile app - Menu"
                )
            )
        }

        // Tablets show the full create-link dialog, while phones navigate to the full-screen
        // create-link destination. Both set isEditLink to the opposite of isReplicate, so exactly
        // one mode is on.
        if (isTablet) {
            val supportFragmentManager = requireActivity().supportFragmentManager
            FullCreateLinkDialog.show(
                fragmentManager = supportFragmentManager,
                args = FullCreateLinkDialog.Companion.Args(
                    flipbookHash = hashId,
                    trackableLinkName = name,
                    trackableLinkId = uuid,
                    isEditLink = !isReplicate,
                    isReplicateLink = isReplicate,
                    needShowBottomMenu = true,
                )
            )
        } else {
            // The phone path also marks the request as coming from the link list. It passes no
            // flipbook id or page.
            navController?.navigate(
                R.id.createLinkFullScreen,
                bundleOf(CreateLinkFragment::class.simpleName.orEmpty() to CreateLinkFragment.Args(
                    flipbookHash = hashId,
                    trackableLinkName = name,
                    trackableLinkId = uuid,
                    isFromLinkList = true,
                    isEditLink = !isReplicate,
                    isReplicateLink = isReplicate,
                    flipbookId = null,
                    page = null,
                ))
            )
        }
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [TrackableLinksFragment] with its type arguments, which
 * Hilt_TrackableLinksFragment extends.
 */
abstract class TrackableLinksFragmentBase : BaseFragment<ComposeViewBinding, TrackableLinksViewModel, TrackableLinksViewModel.EventsListener>()
