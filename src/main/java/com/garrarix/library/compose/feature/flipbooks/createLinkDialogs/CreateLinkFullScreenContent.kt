/*
 * Renders the screen for creating or editing a trackable link to a flipbook. It has an optional
 * app bar, a scrollable card with flipbook details, a link-name field, security and notification
 * settings and a create or save button. CreateLinkFullScreenContent reads the view model's
 * LiveData as Compose state and writes user edits straight back into its linkName and onView
 * values, while the two date settings are only forwarded to caller callbacks. The four smaller
 * composables below receive only plain values and callbacks, and of them only LinkNameTextInput
 * keeps its own state, the label it shows. Phone and tablet layouts differ in where the title and
 * close control appear, in corner radius and in spacing.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalLayoutDirection

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.utils.AppBarTextStyle
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.colorBlackDark
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.createLinkDialogTypography
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.SwitchButton
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.createTrackableLink.models.OnViewSetting
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel

import dev.icerock.moko.mvvm.livedata.LiveData

/**
 * Builds the whole screen. The caller owns the two date settings (their date texts, checked flags
 * and callbacks), while the link name, on-view and download settings are read from and written to
 * the view model. keyboardSize is observed as a Float and added as that many dp of space below the
 * create button.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CreateLinkFullScreenContent(
    viewModel: CreateTrackableLinkViewModel,
    keyboardSize: LiveData<Float>,
    trackableLinkName: String,
    isEditLink: Boolean,
    showTitle: Boolean,
    disableOnDate: String,
    ifNotOpenByDate: String,
    isDisableOnChecked: Boolean,
    isIfNotOpenByChecked: Boolean,
    alertData: AlertDialogData?,
    onDisableOnSwitchClick: (Boolean?) -> Unit,
    onIfNotOpenBySwitchClick: (Boolean?) -> Unit,
    onDismissClick: () -> Unit,
) {
    // The view model's link name is set from trackableLinkName when the screen opens (and when
    // trackableLinkName changes), so later edits are not overwritten on recomposition.
    remember(trackableLinkName) { viewModel.linkName.value = trackableLinkName }

    val focusManager = LocalFocusManager.current
    val layoutDirection = LocalLayoutDirection.current
    // Uses below treat these observed values as nullable, so each one supplies a default such as
    // false, 0 or an empty string.
    val onDownloadSetting by viewModel.onDownload.observeAsState()
    val isCreateButtonActive by viewModel.isCreateButtonActive.observeAsState()
    val onViewSetting by viewModel.onView.observeAsState()
    val isLoading by viewModel.isLoading.observeAsState()
    val flipbook by viewModel.flipbook.observeAsState()
    val paddingBottom by keyboardSize.observeAsState()

    // Controls the on-view amount dialog. Tapping the notification setting's value text sets it,
    // and either dialog callback clears it.
    var isNotificationDialogShow by remember {
        mutableStateOf(false)
    }
    var isNotificationEnable by remember {
        mutableStateOf(false)
    }

    // Keyed on trackableLinkName like the view model's name above, so a new name reaches this and
    // textFieldState too, and the field shows the name that is saved.
    var linkName by remember(trackableLinkName) {
        mutableStateOf(trackableLinkName)
    }

    // The cursor starts after the last character in left-to-right layouts and at offset 0
    // otherwise, so for a name "Spring" it is TextRange(6) or TextRange(0).
    var textFieldState by remember(trackableLinkName) {
        mutableStateOf(
            TextFieldValue(
                linkName,
                selection = if (layoutDirection == LayoutDirection.Ltr) TextRange(linkName.length) else TextRange.Zero
            )
        )
    }

    // The amount dialog takes precedence. While it is open, alertData is not shown even if it is
    // non-null, and it appears once the dialog closes.
    if (isNotificationDialogShow) {
        // Opens with the current amount, or 0 when onView has no value. Accepting stores the
        // chosen amount with isEnabled set to true, so picking an amount also switches the
        // notification on.
        WhenOpenedAlertDialog(onViewSetting?.amount ?: 0,
            onAcceptClick = { amount ->
                viewModel.onView.value = OnViewSetting(amount, true)
                isNotificationDialogShow = false
            },
            onDismissDialog = {
                isNotificationDialogShow = false
            })
    } else if (alertData != null) {
        // Shown only while the amount dialog is closed, at a fixed 280dp width; its content and
        // actions come entirely from alertData.
        CustomAlertDialog(
            modifier = Modifier.width(280.dp),
            data = alertData
        )
    }
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // On phones a title bar with a back arrow sits above the card. On tablets the title and a
        // close icon are drawn inside the card instead, and both the arrow and the icon call
        // onDismissClick.
        if (!isTabletDevice()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .customRectBorders(
                        topWidth = 0.dp,
                        bottomWidth = 1.dp
                    )
                    .height(60.dp)
                    .background(colorAppBar),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Spacer(modifier = Modifier.width(18.dp))
                Image(
                    painter = painterResource(R.drawable.ic_arrow_left),
                    contentDescription = null,
                    modifier = Modifier.roundedClickable(radius = 20.dp, onClick = onDismissClick)
                )
                Spacer(modifier = Modifier.width(18.dp))
                // showTitle hides only the text, while the back arrow and spacers stay. The text
                // is the edit string when isEditLink is true and the additional-settings name
                // otherwise.
                if (showTitle) {
                    Text(
                        text = if (isEditLink) stringResource(R.string.trackableLink_options_edit) else stringResource(R.string.createTrackable_additionalSettings_buttonName_secondary),
                        style = AppBarTextStyle.title
                    )
                }
                Spacer(modifier = Modifier.width(18.dp))
            }
        }


        // The card scrolls vertically, and a tap in it clears focus, which takes focus off the
        // link-name field and lets its label update. Corners are rounded by 15dp on tablets and
        // square on phones.
        Card(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { focusManager.clearFocus() })
                },
            shape = RoundedCornerShape(if (isTabletDevice()) 15.dp else 0.dp)
        ) {
            // Top padding is 0 on tablets because the tablet title row brings its own 16dp top
            // padding, and 15dp on phones below the app bar.
            Column(
                modifier = Modifier
                    .padding(PaddingValues(horizontal = 16.dp))
                    .padding(top = if (isTabletDevice()) 0.dp else 15.dp)
                    .background(colorWhite),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (isTabletDevice()) {
                    Row(
                        modifier = Modifier.padding(
                            top = 16.dp,
                            bottom = 20.dp
                        ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = if (isEditLink) stringResource(R.string.trackableLink_options_edit)
                            else stringResource(R.string.createTrackable_additionalSettings_buttonName_secondary),
                            modifier = Modifier.weight(1f),
                            style = createLinkDialogTypography.h4
                        )
                        Image(
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = null,
                            modifier = Modifier.roundedClickable(radius = 20.dp, onClick = onDismissClick)
                        )
                    }
                }
                // Until flipbook has a value, the cover URL and name passed on are empty strings.
                val flipbookCoverUrl = flipbook?.coverUrl ?: ""
                val flipbookName = flipbook?.name ?: ""
                (CreateLinkItems(flipbookCoverUrl, flipbookName, isEditLink))
                // Each edit updates three copies of the name: the full field value with its
                // selection, the plain string used to choose the label, and the view model's
                // linkName. All three are reset from trackableLinkName when that parameter
                // changes.
                LinkNameTextInput(
                    textFieldState,
                    LocalSoftwareKeyboardController.current,
                    linkName,
                    focusManager,
                    onValueChange = { textFieldValue ->
                        textFieldState = textFieldValue
                        linkName = textFieldValue.text
                        viewModel.linkName.value = textFieldValue.text
                    })
                // The disable-on setting takes its date text and checked state from the caller,
                // and toggling the switch passes true or false to onDisableOnSwitchClick.
                SettingsWithButton(
                    modifier = Modifier.padding(bottom = 20.dp),
                    title = stringResource(R.string.createTrackable_securitySettings_title),
                    settingTitle = stringResource(R.string.createTrackable_securitySettings_setting_title),
                    isLastScreenSetting = false,
                    buttonTitle = disableOnDate,
                    isChecked = isDisableOnChecked,
                    // Tapping the date sends null, which asks the host to open the date picker.
                    onButtonTitleClick = OnDisableOnSwitchNull(onDisableOnSwitchClick),
                    onCheckedChanged = onDisableOnSwitchClick
                )
                // The value text depends on the stored amount. An amount of 0 gives the every-time
                // text, and any other value gives the first-time text; so does a missing onView,
                // since null == 0 is false. Toggling keeps the stored amount (0 if none) and
                // changes only isEnabled, and tapping the text opens the amount dialog whether or
                // not the switch is on.
                SettingsWithButton(
                    modifier = Modifier,
                    title = stringResource(R.string.createTrackable_notificationsSettings_title),
                    settingTitle = stringResource(R.string.createTrackable_notificationsSettings_firstSetting_title),
                    isLastScreenSetting = false,
                    buttonTitle = stringResource(if (onViewSetting?.amount == 0) R.string.createTrackable_notifSettings_firstSetting_everyTime else R.string.createTrackable_notifSettings_firstSetting_firstTime),
                    isChecked = onViewSetting?.isEnabled ?: false,
                    onCheckedChanged = {
                        isNotificationEnable = it
                        viewModel.onView.value = OnViewSetting(viewModel.onView.value?.amount ?: 0, it)
                    },
                    onButtonTitleClick = {
                        isNotificationDialogShow = true
                    })
                Divider(color = dividerColor)
                // Download notification switch. Its state is read from onDownload with false as
                // the default, and changes go to DownloadChange(viewModel).
                NotificationSettings(
                    stringResource(R.string.createTrackable_notificationsSettings_secondSetting_title),
                    isChecked = onDownloadSetting?.isEnabled ?: false,
                    onCheckedChanged = DownloadChange(viewModel))
                Divider(color = dividerColor)
                // With title null and isLastScreenSetting true, no heading is shown and 5dp of top
                // padding is added. Date and switch handling mirror the disable-on row but go to
                // onIfNotOpenBySwitchClick.
                SettingsWithButton(
                    modifier = Modifier,
                    title = null,
                    settingTitle = stringResource(R.string.createTrackable_notificationsSettings_thirdSetting_title),
                    isLastScreenSetting = true,
                    buttonTitle = ifNotOpenByDate,
                    isChecked = isIfNotOpenByChecked,
                    onButtonTitleClick = IfNotOpenBySwitchNull(onIfNotOpenBySwitchClick),
                    onCheckedChanged = onIfNotOpenBySwitchClick
                )
                // The keyboard padding is applied before CreateLinkButton's own 16dp bottom
                // padding, so the two add up: a keyboardSize of 300 gives 316dp below the button,
                // and null gives 16dp. isLoading == true turns a missing loading state into false.
                // Each click builds CreateTrackableLinkReference(viewModel) and invokes the result
                // at once.
                CreateLinkButton(
                    modifier = Modifier.padding( bottom = paddingBottom?.dp ?: 0.dp),
                    buttonConfirmTitle = if (isEditLink) stringResource(R.string.createTrackable_save_setting_button) else stringResource(
                        R.string.flipbooks_options_createLink
                    ),
                    isButtonActive = isCreateButtonActive ?: false,
                    isLoading = isLoading == true,
                    onCreateClick = {
                        CreateTrackableLinkReference(viewModel)()
                    }
                )
            }
        }
    }
}

/**
 * Single-line outlined field for the link name with helper text below it. textFieldState is owned
 * by the caller and changes only through onValueChange. The Done key hides the soft keyboard and
 * clears focus, and the label switches between a title and placeholder text depending on focus and
 * content.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LinkNameTextInput(
    textFieldState: TextFieldValue,
    softwareKeyboardController: SoftwareKeyboardController?,
    linkName: String,
    focusManager: FocusManager,
    onValueChange: (newValue: TextFieldValue) -> Unit
) {

    // Holds the label's string resource id. It starts as the title and changes only when focus
    // changes, not while typing.
    var hintId by remember {
        mutableStateOf(R.string.createTrackable_linkName_title)
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        OutlinedTextField(
            modifier = Modifier
                .onFocusChanged {
                    // Focused gives the title, unfocused with text gives the title, and unfocused
                    // and empty gives the placeholder. For example, emptying the field and
                    // pressing Done leaves it unfocused and empty, so the placeholder appears. The
                    // check reads the linkName captured in the latest composition.
                    hintId = if (it.isFocused) {
                        R.string.createTrackable_linkName_title
                    } else {
                        if (linkName.isNotEmpty()) {
                            R.string.createTrackable_linkName_title
                        } else {
                            R.string.createTrackable_linkName_placeholder_text
                        }
                    }
                }
                .fillMaxWidth(),
            value = textFieldState,
            onValueChange = {
                onValueChange(it)

            },
            textStyle = TextStyle(
                color = textColorDefault,
                fontSize = 16.sp,
                fontWeight = FontWeight(400),
                fontFamily = FontFamily(
                    Font(R.font.roboto_regular)
                ),
            ),
            label = {
                Text(
                    text = stringResource(
                        id = hintId
                    ),
                )
            },

            colors = TextFieldDefaults.outlinedTextFieldColors(
                cursorColor = colorBlackDark,
                focusedBorderColor = colorAccent,
                unfocusedBorderColor = dividerColor,
                focusedLabelColor = colorAccent
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    softwareKeyboardController?.hide()
                    focusManager.clearFocus()
                }
            ),
            singleLine = true
        )
        // Helper text is always shown under the field, whatever the focus or content.
        Text(
            text = stringResource(R.string.createTrackable_linkName_information_text),
            modifier = Modifier.padding(
                top = 8.dp,
                bottom = 20.dp
            ),
            style = createLinkDialogTypography.h2
        )
    }
}

/**
 * One setting row: an optional section heading, a setting title, a tappable value text and a
 * switch at the end. The value text and the switch have separate callbacks, so tapping the text
 * never toggles the switch. The text is drawn in the accent color while the switch is on.
 */
@Composable
fun SettingsWithButton(
    modifier: Modifier,
    title: String? = null,
    settingTitle: String,
    isLastScreenSetting: Boolean,
    buttonTitle: String,
    isChecked: Boolean,
    onButtonTitleClick: () -> Unit,
    onCheckedChanged: (Boolean) -> Unit
) {
    Column(
        modifier = modifier
            .padding(top = if (isLastScreenSetting) 5.dp else 0.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The heading is hidden when isLastScreenSetting is true. Otherwise a null title is shown
        // as an empty string, which still takes its 16dp bottom padding.
        DefaultAnimatedVisibility(isVisible = !isLastScreenSetting, content = {
            Text(
                text = title ?: "",
                modifier = Modifier.padding(
                    bottom = 16.dp
                ),
                style = createLinkDialogTypography.subtitle1
            )
        })
        // The text column and the switch share one Box, centred vertically at its start and end,
        // and the Box keeps 8dp below them.
        Box(
            modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.align(Alignment.CenterStart),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = settingTitle,
                    modifier = Modifier.padding(
                        bottom = 4.dp
                    ),
                    style = createLinkDialogTypography.subtitle2
                )
                // Clickable whether or not the switch is on; the caller decides what a tap means.
                Text(
                    text = buttonTitle,
                    modifier = Modifier.clickable(
                        onClick = onButtonTitleClick,
                    ),
                    color = if (isChecked) colorAccent else textColorDefault,
                    style = createLinkDialogTypography.body1
                )
            }
            SwitchButton(
                modifier = Modifier.align(Alignment.CenterEnd),
                isChecked = isChecked,
                onCheckedChanged = onCheckedChanged
            )
        }
    }
}

/**
 * A row with a title that takes the remaining width, which pushes the switch to the end. Unlike
 * SettingsWithButton it has no heading or value text.
 */
@Composable
fun NotificationSettings(
    title: String,
    isChecked: Boolean,
    onCheckedChanged: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = createLinkDialogTypography.subtitle2
        )
        SwitchButton(
            isChecked = isChecked,
            onCheckedChanged = onCheckedChanged
        )
    }
}

/**
 * Full-width confirm button. isButtonActive sets enabled, and isLoading swaps the label for a
 * progress indicator. Top padding is 36dp on tablets and 48dp on phones, and 16dp of bottom
 * padding is added after the caller's modifier.
 */
@Composable
fun CreateLinkButton(
    modifier: Modifier,
    buttonConfirmTitle: String,
    isButtonActive: Boolean,
    isLoading: Boolean,
    onCreateClick: () -> Unit
) {
    // contentPadding is 0, so the 50dp Box inside sets the button's content height.
    Button(
        onClick = onCreateClick,
        modifier = modifier
            .padding(
                top = if (isTabletDevice()) 36.dp else 48.dp,
                bottom = 16.dp
            )
            .fillMaxWidth(),
        enabled = isButtonActive,
        colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The indicator and the label share the centred Box, and since their visibility conditions
        // are opposite, exactly one of them is set visible at any time.
        Box(Modifier.height(50.dp), contentAlignment = Alignment.Center) {
            DefaultAnimatedVisibility(isVisible = isLoading, content = {
                CircularProgressIndicator()
            })
            DefaultAnimatedVisibility(isVisible = !isLoading, content = {
                Text(text = buttonConfirmTitle)
            })
        }
    }
}
