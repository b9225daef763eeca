/*
 * Renders the profile screen from the view model's state stream, showing a progress view, an error
 * screen with retry, or the profile list with its banners. Three observed LiveData values drive
 * recomposition: the profile state, the alert data and the maintenance flag. Three remembered
 * flags hold local UI state: the logout confirmation, the offline banner's visibility and whether
 * that banner has become hidden. List actions go to the callback parameters or to view model
 * methods, and logout always passes through a confirmation dialog first.
 */
package com.garrarix.library.compose.feature.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.profileScreenBackground
import com.garrarix.library.compose.utils.colorRed
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.ErrorAlertDialog
import com.garrarix.library.compose.view.MaintenanceBanner
import com.garrarix.library.compose.view.OfflineModeBanner
import com.garrarix.library.compose.view.ProgressView
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.profile.models.ProfileState
import com.garrarix.library.feature.profile.presentation.ProfileViewModel

import dev.icerock.moko.mvvm.livedata.LiveData

@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    alertData: LiveData<AlertDialogData?>,
    appVersion: String,
    onNotifyClick: () -> Unit,
    onShowPushNotificationDialog: () -> Unit,
    openLinkInBrowser: (url: String) -> Unit,
    onLogoutClick: () -> Unit,
) {
    val context = LocalContext.current

    val data = viewModel.state.observeAsState()
    val alert = alertData.observeAsState()
    val isUnderMaintenance = viewModel.isUnderMaintenance.observeAsState()

    // Seeded once from shouldShowOfflinePopup, because remember keeps the first value, so the
    // close handler below updates both this state and the view model property.
    val isShowOfflineBanner = remember { mutableStateOf(viewModel.shouldShowOfflinePopup) }
    val isShowLogoutDialog = remember { mutableStateOf(false) }
    val isOfflineModeBannerHidden = remember { mutableStateOf(false) }

    // The effect restarts on each change of the flag, but retry runs only when it turns true, that
    // is, when the offline banner reports it became invisible.
    LaunchedEffect(isOfflineModeBannerHidden.value) {
        if (isOfflineModeBannerHidden.value) {
            viewModel.retry()
        }
    }

    when {
        // The when takes the first matching branch, so a pending alert is held back while the
        // logout dialog is open and appears once that dialog closes if alertData is still
        // non-null.
        isShowLogoutDialog.value -> {
            // Confirming closes the dialog before calling onLogoutClick, while dismissing only
            // closes it, so logout never runs without an explicit confirmation.
            ErrorAlertDialog(
                modifier = Modifier.width(280.dp),
                title = stringResource(id = R.string.profile_logout_alert_title),
                message = stringResource(id = R.string.profile_logout_alert_text),
                buttonActionTitle = stringResource(id = R.string.profile_logout_alert_title),
                buttonActionColor = colorRed,
                buttonCancelTitle = stringResource(id = R.string.profile_logout_alert_cancel),
                isShowNegativeButton = true,
                onPositiveButtonClick = {
                    isShowLogoutDialog.value = false
                    onLogoutClick()
                },
                onDismissRequest = { isShowLogoutDialog.value = false }
            )
        }

        // The dialog stays on screen for as long as alertData holds a non-null value, because
        // nothing in this composable clears it.
        alert.value != null -> CustomAlertDialog(
            modifier = Modifier.width(280.dp),
            data = alert.value
        )
    }

    Scaffold(
        topBar = { ProfileAppBar() },
        backgroundColor = profileScreenBackground,
    ) { paddingValues ->

        when (val state = data.value) {
            // Loading and Error ignore paddingValues and fill the scaffold content area directly.
            ProfileState.Loading -> ProgressView(paddingBottom = 0.dp)

            // None draws nothing.
            ProfileState.None -> Unit

            is ProfileState.Error -> ProfileErrorScreen(
                modifier = Modifier.fillMaxSize(),
                title = state.title.toString(LocalContext.current),
                description = state.message.toString(LocalContext.current),
                buttonText = stringResource(id = R.string.common_retry),
                onButtonClick = viewModel::retry
            )

            is ProfileState.Data -> {
                // Only the data branch applies the scaffold padding, which keeps the list clear of
                // the top bar.
                Box(
                    modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                        .customRectBorders(0.dp, 1.dp),
                    contentAlignment = Alignment.TopCenter
                ) {
                    // The feedback subject is the localized subject string followed by " (v
                    // appVersion)", and it is built at click time from the captured context.
                    ProfileListScreen(
                        data = state,
                        onSubsClick = openLinkInBrowser,
                        onNotifyClick = {
                            if (viewModel.isPushNotificationsEnabled(state.userId)) {
                                // The push setting is checked on every click against the userId of
                                // the state currently shown, so a changed setting takes effect
                                // without recomposition.
                                onNotifyClick()
                            } else {
                                onShowPushNotificationDialog()
                            }
                        },
                        onSendFeedBackClick = {
                            viewModel.sendFeedback(
                                "${context.getString(R.string.profile_feedback_request_subject)} " +
                                        "(v $appVersion)"
                            )
                        },
                        onUpgradePlanClick = openLinkInBrowser,
                        onChangeUserDataClick = openLinkInBrowser,
                        onLogoutClick = { isShowLogoutDialog.value = true }
                    )

                    // Both banners align to the bottom centre of the same Box, and the offline
                    // banner is declared later, so it is drawn above the maintenance banner.
                    MaintenanceBanner(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        isMaintenance = isUnderMaintenance.value,
                        paddingBottom = 0.dp,
                    )

                    // Visibility reports feed isOfflineModeBannerHidden, which starts the retry
                    // effect above, while closing the banner also clears shouldShowOfflinePopup so
                    // that a recreated screen starts with the banner hidden.
                    OfflineModeBanner(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        showBanner = isShowOfflineBanner.value,
                        paddingBottom = 0.dp,
                        text = state.lastPulledAt.toString(LocalContext.current),
                        onCloseClick = {
                            isShowOfflineBanner.value = false
                            viewModel.shouldShowOfflinePopup = false
                        },
                        onVisibilityChanged = { isVisible -> isOfflineModeBannerHidden.value = !isVisible }
                    )
                }
            }
        }
    }
}
