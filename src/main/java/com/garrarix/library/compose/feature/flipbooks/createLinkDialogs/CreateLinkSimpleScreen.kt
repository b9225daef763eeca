/*
 * Renders the create-trackable-link dialog, which observes the view model's LiveData together with
 * the keyboard size and alert streams and redraws as they change. The main screen stacks a header,
 * a flipbook summary row, the link-name field and the action buttons inside a card. Over that card
 * sits a progress overlay that stays until initial loading has been seen to start and then finish.
 * Only then is the name field enabled, and enabling it makes the field request focus. Text edits
 * go through LinkNameChangeLambda(viewModel), the create tap goes through
 * CreateTrackableLinkAction(viewModel), and settings and dismiss taps are passed up to the
 * caller's callbacks.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalFocusManager

import com.garrarix.library.compose.custom.DefaultAnimatedVisibility
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorBlackDark
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.createLinkDialogTypography
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.ImageWithErrors
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import com.garrarix.compose.R

import dev.icerock.moko.mvvm.livedata.LiveData

/**
 * Entry composable; keyboardSize shifts the card above the soft keyboard and alertData shows a
 * CustomAlertDialog whenever it holds a value.
 */
@Composable
fun CreateLinkSimpleDialogScreen(
    viewModel: CreateTrackableLinkViewModel,
    keyboardSize: LiveData<Float>,
    alertData: LiveData<AlertDialogData?>,
    onAdditionalButtonClick: () -> Unit,
    onDismissClick: () -> Unit
) {
    val isCreateButtonActive by viewModel.isCreateButtonActive.observeAsState()
    val linkName by viewModel.linkName.observeAsState()
    val isLoading by viewModel.isLoading.observeAsState()
    val flipbook by viewModel.flipbook.observeAsState()
    val keyboardHeight by keyboardSize.observeAsState()
    val alert by alertData.observeAsState()
    val isInitialLoading by viewModel.isInitialLoading.observeAsState()
    // Remembers that isInitialLoading has been true at least once, so a false value seen before
    // loading begins is not mistaken for loading having finished.
    var startedInitialLoading by remember { mutableStateOf(false) }

    // Gates the name field and the overlay; nothing in this function sets it back to false once it
    // becomes true.
    var isEditingEnabled by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Composed on every pass while the observed alert is non-null, at a fixed 280dp width.
    alert?.let { CustomAlertDialog(modifier = Modifier.width(280.dp), it) }

    // Editing becomes available once the initial loading has started and then finished.
    LaunchedEffect(isInitialLoading, startedInitialLoading, block = {
        if (isInitialLoading && !startedInitialLoading) {
            // This assignment changes a key of the effect, so the effect runs again; e.g. the
            // sequence false, true, false ends with editing enabled only on the last step.
            startedInitialLoading = true
        }

        if (startedInitialLoading && !isInitialLoading) {
            // Reached only after loading was seen true and is now false, so an initial false alone
            // never enables editing.
            isEditingEnabled = true
        }
    })

    // The bottom padding is the keyboard height read as dp (e.g. 300f gives 300.dp), and
    // verticalScroll lets the content scroll within the space left above it. IntrinsicSize.Max
    // gives the card a definite height, so the overlay's fillMaxSize matches the form below it.
    Card(modifier = Modifier
        .verticalScroll(rememberScrollState())
        .height(IntrinsicSize.Max)
        .padding(bottom = keyboardHeight.dp)
        .pointerInput(Unit) {
            // A tap anywhere on the card that no child consumes clears focus, which drops the text
            // field's focus.
            detectTapGestures(
                onTap = {
                    focusManager.clearFocus()
                }
            )
        },
        shape = if (isTabletDevice()) {
            // On tablets all four corners are rounded.
            RoundedCornerShape(15.dp)
        } else {
            // On phones only the top corners are rounded.
            RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
        },
        content = {
            Column(
                modifier = Modifier
                    .padding(PaddingValues(horizontal = 16.dp))
                    .background(colorWhite),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Tablets get a title with a working close button; phones get only a decorative
                // indicator image with no click handling.
                if (isTabletDevice()) {
                    TabletTitleBlock(onDismissClick = onDismissClick)
                } else {
                    Image(
                        modifier = Modifier.padding(bottom = 20.dp, top = 10.dp),
                        painter = painterResource(id = R.drawable.close_indicator),
                        contentDescription = null
                    )
                }

                // A null flipbook falls back to empty cover URL and name; false selects the
                // new-link icon rather than the edit icon.
                CreateLinkItems(flipbook?.coverUrl ?: "", flipbook?.name ?: "", false)

                // The field shows the view model's current linkName and stays disabled until
                // isEditingEnabled turns true.
                LinkNameTextField(
                    linkName,
                    isEditingEnabled,
                    focusManager,
                    LinkNameChangeLambda(viewModel)
                )

                // The create button's enabled state and spinner come straight from the view
                // model's observed values.
                CreateLinkButtons(
                    isCreateButtonActive,
                    isLoading,
                    CreateTrackableLinkAction(viewModel),
                    onAdditionalButtonClick
                )
            }

            // Overlay shown until editing is enabled.
            DefaultAnimatedVisibility(Modifier.fillMaxSize(), !isEditingEnabled) {
                // On tablets the title block is repeated here, so the close button can still be
                // reached while the overlay hides the form.
                Column(
                    modifier = Modifier.background(colorWhite),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (isTabletDevice()) {
                        TabletTitleBlock(onDismissClick = onDismissClick)
                    }
                    CircularProgressIndicator(color = colorAccent)
                }
            }
        }
    )
}

/**
 * The title takes all width left over by the close icon, pushing the icon to the row's end; a
 * caller's modifier is applied before the padding.
 */
@Composable
internal fun TabletTitleBlock(
    modifier: Modifier = Modifier,
    onDismissClick: () -> Unit
) {
    Row(
        modifier = modifier.padding(bottom = 20.dp, top = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(R.string.createTrackable_create_title),
            style = createLinkDialogTypography.h4
        )

        Image(
            modifier = Modifier.roundedClickable(onDismissClick, 25.dp),
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null
        )
    }
}

/**
 * Draws one bordered row with the flipbook cover, a single-line name and an icon that isChangeIcon
 * switches between edit and new-link drawables.
 */
@Composable
fun CreateLinkItems(
    coverUrl: String,
    linkName: String,
    isChangeIcon: Boolean
) {
    Row(
        modifier = Modifier
            .padding(bottom = 16.dp)
            .border(1.dp, color = dividerColor, RoundedCornerShape(size = 5.dp))
            .background(colorWhite),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ImageWithErrors(
            modifier = Modifier
                .padding(start = 8.dp, end = 16.dp, top = 8.dp, bottom = 8.dp)
                .size(36.dp, 48.dp),
            imageUrl = coverUrl
        )

        // weight(1f, fill = false) lets the text take only the width it needs, up to what remains,
        // so a long name is cut with an ellipsis instead of pushing the icon off the row.
        Text(
            modifier = Modifier
                .padding(end = 10.dp)
                .weight(1f, fill = false)
                .fillMaxWidth(),
            text = linkName,
            fontSize = 16.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = createLinkDialogTypography.h1
        )

        // The trailing padding is 16dp on tablets and 8dp on phones.
        Image(
            painter = painterResource(id = if (isChangeIcon) R.drawable.ic_edit_link else R.drawable.ic_new_link),
            contentDescription = null,
            modifier = Modifier.padding(end = if (isTabletDevice()) 16.dp else 8.dp)
        )
    }
}

/**
 * Single-line name input whose floating label switches between a title and a placeholder text
 * depending on focus and content.
 */
@Composable
fun LinkNameTextField(
    inputText: String,
    enabled: Boolean,
    focusManager: FocusManager,
    onValueChange: (String) -> Unit
) {
    // Starts as the title label and is updated only from the focus-change callback below.
    var hintId by remember { mutableStateOf(R.string.createTrackable_linkName_title) }

    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on enabled, so focus is requested once each time the field becomes enabled; a change
    // to false requests nothing.
    LaunchedEffect(enabled) {
        if (enabled) {
            focusRequester.requestFocus()
        }
    }

    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {

        OutlinedTextField(
            modifier = Modifier
                .focusRequester(focusRequester)
                .onFocusChanged {
                    // Focused or holding text gives the title label, and an empty unfocused field
                    // gives the placeholder; the label is recomputed on focus changes, not while
                    // typing.
                    hintId = if (it.isFocused) {
                        R.string.createTrackable_linkName_title
                    } else if (inputText.isNotEmpty()) {
                        R.string.createTrackable_linkName_title
                    } else {
                        R.string.createTrackable_linkName_placeholder_text
                    }
                }
                .fillMaxWidth(),
            value = inputText,
            textStyle = createLinkDialogTypography.h1,
            onValueChange = onValueChange,
            enabled = enabled,
            singleLine = true,
            label = {
                Text(text = stringResource(hintId))
            },
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = {
                keyboardController?.hide()
                focusManager.clearFocus()
            }),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                focusedLabelColor = colorAccent,
                cursorColor = colorBlackDark,
                focusedBorderColor = colorAccent,
                unfocusedBorderColor = dividerColor
            )
        )

        // Fixed helper text under the field; its 32dp bottom padding spaces it from the buttons.
        Text(
            modifier = Modifier.padding(top = 8.dp, bottom = 32.dp),
            text = stringResource(R.string.createTrackable_linkName_information_text),
            style = createLinkDialogTypography.h2
        )
    }
}

/**
 * Stateless button area; every action and state is passed in by the caller.
 */
@Composable
fun CreateLinkButtons(
    isActive: Boolean,
    isLoading: Boolean,
    onCreateClick: () -> Unit,
    onAdditionalButtonClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The whole bordered box is the tap target for additional settings and wraps its width to
        // the label.
        Box(Modifier
            .clickable(onClick = onAdditionalButtonClick)
            .customRectBorders(0.dp, 1.dp, brush = SolidColor(colorAccent))
            .wrapContentWidth(), contentAlignment = Alignment.TopStart) {
            Text(
                text = stringResource(R.string.createTrackable_additionalSettings_buttonName),
                style = createLinkDialogTypography.h3
            )
        }
        // When inactive the button is disabled and drawn in the dark color; active uses the accent
        // color.
        Button(
            onClick = onCreateClick,
            modifier = Modifier
                .padding(top = 35.dp, bottom = 16.dp)
                .fillMaxWidth(),
            enabled = isActive,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = if (isActive) colorAccent else colorBlackDark
            ),
            contentPadding = PaddingValues(0.dp),
            content = {
                Box(
                    modifier = Modifier
                        .height(50.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Spinner and label swap on isLoading inside a fixed 50dp box, so the button
                    // keeps its height during the swap.
                    DefaultAnimatedVisibility(isVisible = isLoading) {
                        CircularProgressIndicator(color = colorWhite)
                    }

                    // The label is shown whenever not loading, whether or not the button is
                    // active.
                    DefaultAnimatedVisibility(isVisible = !isLoading) {
                        Text(
                            text = stringResource(R.string.flipbooks_options_createLink),
                            style = createLinkDialogTypography.h4
                        )
                    }
                }
            }
        )
    }
}
