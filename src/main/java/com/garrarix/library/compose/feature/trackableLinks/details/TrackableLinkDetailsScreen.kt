/*
 * Renders the details screen for one trackable link by turning view-model and caller LiveData into
 * Compose state and choosing the body from the details state: a progress view, an error screen
 * with retry, or the link list. Each time the data state is composed, its details are copied into
 * two remembered holders, a link item and a flipbook item. The app-bar actions and the back
 * handler are built from these holders, so until data arrives they see placeholder values. A
 * flipbook download dialog or an alert dialog can sit on top of the screen. A timed toast, a
 * maintenance banner and an offline banner are stacked at the bottom of the data view.
 */
package com.garrarix.library.compose.feature.trackableLinks.details

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.garrarix.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.feature.trackableLinks.TrackableLinkActionListener
import com.garrarix.library.compose.feature.trackableLinks.details.model.getFlipbookInfoItem
import com.garrarix.library.compose.feature.trackableLinks.details.model.getLinkInfoItem
import com.garrarix.library.compose.feature.viewFlipbook.ViewFlipbookLoaderPhone
import com.garrarix.library.compose.feature.viewFlipbook.ViewFlipbookLoaderTablet
import com.garrarix.library.compose.utils.colorPrimary
import com.garrarix.library.compose.utils.colorSurface
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.connectionState
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.reportSubtitle1
import com.garrarix.library.compose.utils.ConnectionState
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.MaintenanceBanner
import com.garrarix.library.compose.view.OfflineModeBanner
import com.garrarix.library.compose.view.ProgressView
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ActiveState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailsState
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinkDetailsViewModel
import dev.icerock.moko.mvvm.livedata.LiveData
import kotlinx.coroutines.delay

/**
 * Most user actions go back to the caller through the lambda parameters, while enable, disable,
 * delete, retry and flipbook opening are sent to the view model through the handler objects built
 * below.
 */
@Composable
fun TrackableLinkDetailsScreen(
  viewModel: TrackableLinkDetailsViewModel,
  isShowToast: LiveData<Boolean>,
  toastText: LiveData<String>,
  alertData: LiveData<AlertDialogData?>,
  isPortraitConfiguration: LiveData<Boolean>,
  onShareClick: () -> Unit,
  onCopyLinkClick: () -> Unit,
  onPageItemClick: (String) -> Unit,
  onOpenSettingScreen: (hash: String, title: String, description: String?, isShowOfflineButtons: Boolean) -> Unit,
  onShowOptionMenu: (state: ActiveState, actionListener: TrackableLinkActionListener) -> Unit,
  onShowAlertDialog: (dialog: AlertDialogData) -> Unit,
  onUpgradeClick: (link: String) -> Unit,
  onBackClick: () -> Unit,
  onHideToast: () -> Unit
) {
  val connection by connectionState()
  val context = LocalContext.current
  val downloadingFlipbook by viewModel.downloadingFlipbookName.observeAsState()
  val isUnderMaintenance by viewModel.isUnderMaintenance.observeAsState()
  val linkDetailsState by viewModel.trackableLinkDetailsState.observeAsState()
  val pulledDate by viewModel.pulledAtUtc.observeAsState()
  val isPortrait by isPortraitConfiguration.observeAsState()
  val isLoading by viewModel.isLoading.observeAsState()
  val isToastShowing by isShowToast.observeAsState()
  val toast by toastText.observeAsState()
  val alert by alertData.observeAsState()
  // Uses an identity check, so only the Available state counts as online and every other
  // connection state is treated as offline.
  val isNetworkAvailable = connection === ConnectionState.Available
  // Reads shouldShowOfflinePopup once, at first composition, because remember has no key; later
  // changes to that property do not reset the banner flag.
  val showOfflineModeBanner = remember {
    mutableStateOf<Boolean>(viewModel.shouldShowOfflinePopup)
  }
  val isOfflineModeBannerHidden = remember {
    mutableStateOf<Boolean>(false)
  }
  // Placeholder with an empty id and name and the DISABLED state, so the app bar shows the
  // disabled state until the data state overwrites it.
  val linkItem = remember {
    mutableStateOf(
      TrackableLinkDetailItem.TrackableLinkItem(
        linkId = "",
        name = "",
        state = ActiveState.DISABLED
      )
    )
  }
  // The empty flipbookHash here keeps the BackHandler below disabled until real flipbook data has
  // been copied in.
  val flipbookItem = remember {
    mutableStateOf(
      TrackableLinkDetailItem.FlipbookItem(
        name = "",
        coverUrl = "",
        flipbookHash = "",
        isAvailable = true
      )
    )
  }

  // The effect restarts whenever the flag changes, but retryMain runs only when the new value is
  // true. If the flag goes false and then true again, the main load is retried a second time.
  LaunchedEffect(key1 = isOfflineModeBannerHidden.value) {
    if (isOfflineModeBannerHidden.value) {
      viewModel.retryMain()
    }
  }

  // The toast hides itself after three seconds
  LaunchedEffect(key1 = isToastShowing) {
    // A change of isToastShowing cancels the running delay, so hiding and re-showing the toast
    // starts a fresh three-second wait.
    if (isToastShowing) {
      delay(3000L)
      onHideToast()
    }
  }

  // Until data loads, flipbookHash is empty and system back gets default handling. After a
  // flipbook such as one with hash "abc" is copied in, back goes to onBackClick.
  BackHandler(
    enabled = flipbookItem.value.flipbookHash.isNotEmpty(),
    onBack = onBackClick
  )

  // The download dialog takes priority: while a flipbook name is being downloaded, a pending alert
  // is not shown until the name becomes null. Dismissing the dialog cancels the opening in the
  // view model.
  if (downloadingFlipbook != null) {
    Dialog(
      onDismissRequest = viewModel::cancelOpeningFlipbook,
      properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
      // Tablets and phones get different loader layouts, and each gets its own cancel handler.
      if (isTabletDevice()) {
        ViewFlipbookLoaderTablet(
          flipbookName = downloadingFlipbook ?: "",
          onCancelClick = CancelOpeningFlipbookOnTablet(viewModel)
        )
      } else {
        ViewFlipbookLoaderPhone(
          flipbookName = downloadingFlipbook ?: "",
          onCancelClick = CancelOpeningFlipbookOnPhone(viewModel)
        )
      }
    }
  } else if (alert != null) {
    CustomAlertDialog(
      modifier = Modifier.width(400.dp),
      data = alert
    )
  }

  // The menu, edit, replicate and delete handlers receive the remembered holders themselves, not
  // copies of their current values.
  Scaffold(
    topBar = {
      TrackableLinkDetailsAppBar(
        activeState = linkItem.value.state,
        onButtonMenuClick = ShowOptionMenuAction(
          onShowOptionMenu, linkItem, onShareClick, onCopyLinkClick, onOpenSettingScreen, flipbookItem,
          viewModel, isNetworkAvailable, onShowAlertDialog, context
        ),
        onShareClick = onShareClick,
        onCopyLinkClick = onCopyLinkClick,
        onEditSettingClick = EditSettingAction(onOpenSettingScreen, flipbookItem, linkItem),
        onReplicateClick = ReplicateAction(isNetworkAvailable, onOpenSettingScreen, onShowAlertDialog, context, flipbookItem, linkItem),
        onEnabledClick = EnableRef(viewModel),
        onDisableClick = DisableRef(viewModel),
        onDeleteClick = TrackableLinkDeleteAction(isNetworkAvailable, onShowAlertDialog, context, linkItem, viewModel),
        onBackClick = onBackClick
      )
    },
    backgroundColor = colorWhite
  ) { innerPadding ->
    Box(modifier = Modifier.padding(innerPadding)) {
      // This spinner depends only on isLoading and is drawn in addition to the state content below
      // it, so it can appear together with the loading-state spinner.
      if (isLoading) {
        ProgressView(paddingBottom = 0.dp)
      }
      when (val state = linkDetailsState) {
        // Both the initial state and the main load show the same full progress view.
        TrackableLinkDetailsState.Nothing, TrackableLinkDetailsState.MainLoading -> ProgressView(paddingBottom = 0.dp)
        is TrackableLinkDetailsState.MainLoadingError -> {
          // Title and message are text objects resolved against the current context, and the
          // button retries the main load.
          TrackableLinkDetailErrorScreen(
            modifier = Modifier.fillMaxSize(),
            title = state.value.title.toString(LocalContext.current),
            message = state.value.message.toString(LocalContext.current),
            buttonText = stringResource(id = R.string.common_retry),
            onButtonClick = TrackableLinkRetryMainAction(viewModel)
          )
        }
        is TrackableLinkDetailsState.TrackableLinkData -> {
          // These writes run on every composition of this branch, so the holders always hold the
          // latest loaded details. If the state later moves to loading or error, the holders keep
          // the last values.
          linkItem.value = getLinkInfoItem(state.trackableLinkDetails)
          flipbookItem.value = getFlipbookInfoItem(state.trackableLinkDetails)

          TrackableLinkDetailsListScreen(
            data = state,
            isPortraitOrientation = isPortrait,
            onHeaderClick = StatisticsTypeChangeHandler(viewModel),
            onPageItemClick = onPageItemClick,
            onRefreshClick = TrackableLinkRetryStatisticAction(viewModel),
            onCheckedChange = OfflineModeToggleHandler(viewModel),
            onUpgradeClick = onUpgradeClick,
            onShareClick = onShareClick,
            onOpenSettingScreenClick = onOpenSettingScreen,
            onFlipbookPageClick = OpenFlipbookHandler(viewModel),
          )

          // Aligned to the bottom center of the Box, so the toast and the banners float over the
          // list, with the toast stacked above the banners.
          Column(
            modifier = Modifier
              .padding(bottom = 5.dp)
              .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            // Shadow and clip share the same 16 dp corner shape, so the shadow outline matches the
            // clipped toast.
            DefaultAnimatedVisibility(
              isVisible = isToastShowing,
              content = {
                Box(
                  modifier = Modifier
                    .padding(10.dp)
                    .shadow(
                      elevation = 4.dp,
                      shape = RoundedCornerShape(16.dp),
                      ambientColor = Color.Black.copy(alpha = 0.08f),
                      spotColor = Color.Black.copy(alpha = 0.08f)
                    )
                    .clip(RoundedCornerShape(16.dp))
                ) {
                  Box(
                    modifier = Modifier
                      .background(colorSurface)
                      .padding(start = 16.dp, end = 16.dp, top = 9.dp, bottom = 10.dp),
                  ) {
                    // A null toast text shows as an empty string, so the box can animate in before
                    // any text is set.
                    BasicText(
                      text = toast ?: "",
                      style = reportSubtitle1.copy(color = colorPrimary)
                    )
                  }
                }
              }
            )
            // Both banners sit in one Box and so occupy the same spot rather than stacking
            // vertically.
            Box {
              MaintenanceBanner(
                isMaintenance = isUnderMaintenance,
                paddingBottom = 0.dp,
              )
              // The banner shows the pulled-at time, or empty text if it is null. Its visibility
              // comes from the remembered flag, and the close handler receives that flag. The
              // visibility handler receives the hidden flag that starts the retry effect above.
              OfflineModeBanner(
                text = pulledDate?.toString(LocalContext.current) ?: "",
                showBanner = showOfflineModeBanner.value,
                paddingBottom = 0.dp,
                onCloseClick = DismissOfflinePopupAction(viewModel, showOfflineModeBanner),
                onVisibilityChanged = BannerVisibilityHandler(isOfflineModeBannerHidden)
              )
            }
          }
        }
        else -> {}
      }
    }
  }
}
