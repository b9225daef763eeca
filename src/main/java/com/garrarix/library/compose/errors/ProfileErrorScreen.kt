/*
 * Shows a full-screen blocking error whose icon, texts and buttons depend on a nullable
 * ProfileErrorScreenState. ProfileErrorScreen observes the view model's logout flag and title and
 * an external alert stream. It keeps a local flag for the logout confirmation dialog and lays out
 * LicenseTextItems above LicenseButtonsItems, using a centred column on tablets and two equal
 * weighted halves on phones. Tapping the logout button only opens the confirmation, and
 * onLogoutClick runs only after the user confirms. System back is intercepted while the screen is
 * composed and forwarded to onSystemBackClick.
 */
package com.garrarix.library.compose.errors

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.errors.ProfileErrorScreenState.IS_NEED_UPDATE_APP
import com.garrarix.library.compose.errors.ProfileErrorScreenState.IS_SUBSCRIPTION_EXPIRED
import com.garrarix.library.compose.errors.ProfileErrorScreenState.IS_USER_LICENCE_EXPIRED
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorRed
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.ErrorExpiredTypography
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.licenceExpiredIconColor
import com.garrarix.library.compose.utils.logoutButtonTextColor
import com.garrarix.library.compose.utils.colorTabletPadding
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.ErrorAlertDialog
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.auth.presentation.SubscriptionExpiredViewModel

import dev.icerock.moko.mvvm.livedata.LiveData

@Composable
fun ProfileErrorScreen(
  viewModel: SubscriptionExpiredViewModel,
  alertData: LiveData<AlertDialogData?>,
  screenState: ProfileErrorScreenState?,
  onButtonClick: () -> Unit,
  onLogoutClick: () -> Unit,
  onSystemBackClick: () -> Unit
) {
  // This flag is passed down to the logout button, where it decides which of the two animated
  // contents is visible.
  val isLogOutClick by viewModel.isLoggingOut.observeAsState()
  val screenTitle by viewModel.screenTitle.observeAsState()
  val alert by alertData.observeAsState()
  // The remembered flag is set by the logout button, and cleared by confirming or dismissing the
  // dialog. It resets to false if this composable leaves composition.
  var isShowLogoutDialog by remember { mutableStateOf(false) }

  // Because the handler is enabled with true, a back press never reaches default handling, so
  // leaving the screen is entirely up to onSystemBackClick.
  BackHandler(true, onSystemBackClick)

  // A non-null alert takes precedence: while it shows, the logout dialog is hidden even if its
  // flag is true. The flag is not cleared, so the dialog reappears once the alert becomes null.
  alert?.let {
    CustomAlertDialog(modifier = Modifier.width(280.dp), data = it)
  } ?: run {
    // The positive action closes the dialog first and then invokes onLogoutClick, so the dialog
    // does not stay up while logout runs.
    if (isShowLogoutDialog)
      ErrorAlertDialog(
        modifier = Modifier.width(280.dp),
        title = stringResource(R.string.profile_logout_alert_title),
        message = stringResource(R.string.profile_logout_alert_text),
        buttonCancelTitle = stringResource(R.string.profile_logout_alert_cancel),
        buttonActionTitle = stringResource(R.string.profile_logout_alert_title),
        buttonActionColor = colorRed,
        isShowNegativeButton = true,
        onPositiveButtonClick = {
          isShowLogoutDialog = false
          onLogoutClick.invoke()
        },
        onDismissRequest = { isShowLogoutDialog = false }
      )
  }

  // The app bar shows the observed title, falling back to the default folder string when the title
  // is empty.
  Scaffold(
    modifier = Modifier.fillMaxSize(),
    topBar = {
      SubscriptionExpiredAppBar(screenTitle.ifEmpty { stringResource(R.string.flipbooks_defaultFolder_title) })
    },
    backgroundColor = colorWhite,
    content = { innerPadding ->
      if (isTabletDevice()) {
        // On tablets the text block and buttons sit together in the vertical centre, separated by
        // a fixed 40dp gap.
        Column(
          modifier = Modifier
            .padding(innerPadding)
            .fillMaxSize(),
          horizontalAlignment = Alignment.CenterHorizontally,
          verticalArrangement = Arrangement.Center,
        ) {
          LicenseTextItems(screenState = screenState)
          Spacer(Modifier.height(40.dp))
          LicenseButtonsItems(
            screenState = screenState,
            isLogOutClick = isLogOutClick,
            onButtonClick = onButtonClick,
            onLogoutClick = { isShowLogoutDialog = true },
          )
        }
      } else {
        // On phones the content is top-arranged and split into two weighted columns below any
        // fixed spacer.
        Column(
          modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding),
          horizontalAlignment = Alignment.CenterHorizontally,
          verticalArrangement = Arrangement.Top,
        ) {
          // The update state adds a 100dp top gap. It is measured before the weighted split, so
          // each half loses 50dp of height.
          if (screenState == IS_NEED_UPDATE_APP)
            Spacer(Modifier.height(100.dp))
          // Both halves have weight 1f and bottom arrangement, so the text ends at the middle of
          // the remaining height.
          Column(
            modifier = Modifier
              .padding(horizontal = 8.dp)
              .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            LicenseTextItems(screenState = screenState)
          }
          Column(
            modifier = Modifier
              .padding(horizontal = 16.dp)
              .padding(bottom = if (screenState == IS_NEED_UPDATE_APP) 0.dp else 20.dp)
              .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
          ) {
            // This column pushes the buttons to the bottom of the lower half.
            LicenseButtonsItems(
              screenState = screenState,
              isLogOutClick = isLogOutClick,
              onButtonClick = onButtonClick,
              onLogoutClick = { isShowLogoutDialog = true },
            )
          }
        }
      }
    }
  )
}

@Composable
fun LicenseTextItems(
  screenState: ProfileErrorScreenState?,
) {
  // Text is capped at 450dp on tablets and 400dp on phones so that long lines wrap within that
  // width.
  val maxTextWidth = if (isTabletDevice()) 450.dp else 400.dp
  // Only IS_USER_LICENCE_EXPIRED gets the licence drawable with its own tint. Every other state,
  // including null, uses the folder drawable tinted red.
  Icon(
    painter = painterResource(
      if (screenState == IS_USER_LICENCE_EXPIRED) R.drawable.ic_profile_licence
      else R.drawable.ic_create_folder
    ),
    contentDescription = null,
    tint = if (screenState == IS_USER_LICENCE_EXPIRED) licenceExpiredIconColor
    else colorRed
  )
  Spacer(Modifier.height(24.dp))
  Text(
    modifier = Modifier
      .padding(horizontal = 5.dp)
      .sizeIn(maxWidth = maxTextWidth),
    text = stringResource(
      when (screenState) {
        // Any state not listed here, including null and IS_USER_LICENCE_EXPIRED, falls through to
        // the no-subscription title.
        IS_SUBSCRIPTION_EXPIRED -> R.string.main_subscriptionExpired_title
        IS_NEED_UPDATE_APP -> R.string.main_appVersionOutOfDate_title
        else -> R.string.main_noSubscription_title
      }
    ),
    style = if (isTabletDevice()) ErrorExpiredTypography.tabletTitleTextStyle else ErrorExpiredTypography.mobileTitleTextStyle
  )
  Spacer(Modifier.height(8.dp))
  Text(
    modifier = Modifier
      .padding(horizontal = 5.dp)
      .sizeIn(maxWidth = maxTextWidth),
    text = stringResource(
      when (screenState) {
        // The subtitle uses the same state mapping as the title, so the two texts always come from
        // the same group.
        IS_SUBSCRIPTION_EXPIRED -> R.string.main_subscriptionExpired_text
        IS_NEED_UPDATE_APP -> R.string.main_appVersionOutOfDate_text
        else -> R.string.main_noSubscription_text
      }
    ),
    style = if (isTabletDevice()) ErrorExpiredTypography.tabletSubTitleTextStyle else ErrorExpiredTypography.mobileSubtitleTextStyle
  )
}

@Composable
fun LicenseButtonsItems(
  screenState: ProfileErrorScreenState?,
  isLogOutClick: Boolean,
  onButtonClick: () -> Unit,
  onLogoutClick: () -> Unit
) {
  // Both buttons share this modifier, so on tablets each is a fixed 245dp and on phones each spans
  // the full width, keeping them aligned.
  val modifier = if (isTabletDevice()) Modifier.width(245.dp) else Modifier.fillMaxWidth()

  // The primary action is delegated to onButtonClick. Its label follows the same state mapping as
  // the texts, with null falling back to the open-account label.
  Button(
    onClick = onButtonClick,
    modifier = modifier
      .padding(bottom = 20.dp)
      .height(50.dp),
    elevation = ButtonDefaults.elevation(defaultElevation = 4.dp),
    colors = ButtonDefaults.buttonColors(
      backgroundColor = colorAccent,
    )
  ) {
    Text(
      text = stringResource(
        when (screenState) {
          IS_SUBSCRIPTION_EXPIRED -> R.string.main_subscriptionExpired_letsUpgrade_button
          IS_NEED_UPDATE_APP -> R.string.main_appVersionOutOfDate_button
          else -> R.string.main_noSubscription_openAccount_button
        }
      ),
      textAlign = TextAlign.Center,
      style = ErrorExpiredTypography.buttonTextStyle
    )
  }
  // The update state shows no logout button, so the user can only trigger the primary action or
  // press back.
  if (screenState != IS_NEED_UPDATE_APP)
    Button(
      onClick = onLogoutClick,
      modifier = modifier.height(50.dp),
      elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
      border = BorderStroke(1.dp, logoutButtonTextColor),
      colors = ButtonDefaults.buttonColors(
        backgroundColor = if (isTabletDevice()) colorTabletPadding
        else colorWhite,
      )
    ) {
      // The Box stacks both animated contents at one position. Exactly one is visible for a given
      // isLogOutClick, so the swap happens in place without resizing the button.
      Box(contentAlignment = Alignment.Center) {
        DefaultAnimatedVisibility(
          isVisible = isLogOutClick,
          content = ProfileErrorScreenLambda1
        )
        DefaultAnimatedVisibility(
          isVisible = isLogOutClick.not(),
          content = ProfileErrorScreenLambda2
        )
      }
    }
}
