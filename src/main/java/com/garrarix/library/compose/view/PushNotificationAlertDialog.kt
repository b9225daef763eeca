/*
 * Shows a Material alert dialog that asks the user to turn on push notifications. It has a title
 * and body text from string resources, a filled enable button and a white cancel button stacked
 * below it. The caller decides whether the dialog is shown. The composable only reports the choice
 * through onEnableClick and onCancelClick. Back presses and outside taps arrive as
 * onDismissRequest, which is also wired to onCancelClick, so the caller's cancel handler must hide
 * the dialog for every way of closing it.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.compose.R
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garrarix.library.compose.utils.alertDialogNegativeButtonColor
import com.garrarix.library.compose.utils.textColorDefault

/**
 * Stateless: it holds no remembered state, so calling either callback does not close the dialog by
 * itself. The caller must stop composing it.
 */
@Composable
fun PushNotificationAlertDialog(
    onEnableClick: () -> Unit,
    onCancelClick: () -> Unit,
) {
    // The dialog width depends on isTabletDevice, 300dp on tablets and 280dp otherwise. The enable
    // button is always 50dp narrower (250dp or 230dp), and the centered column gives it a 25dp
    // margin on each side.
    AlertDialog(
        modifier = Modifier
            .width(
                if (isTabletDevice())
                    300.dp
                else
                    280.dp
            ),
        onDismissRequest = onCancelClick,
        buttons = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Primary action with a fixed 48dp height. Zero elevation drops the shadow, and
                // zero content padding keeps the label centered within the fixed width instead of
                // being squeezed by the default insets.
                Button(
                    modifier = Modifier
                        .height(48.dp)
                        .width(
                            if (isTabletDevice())
                                250.dp
                            else
                                230.dp
                        ),
                    elevation = ButtonDefaults.elevation(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorAccent
                    ),
                    contentPadding = PaddingValues(0.dp),
                    onClick = onEnableClick
                ) {
                    Text(
                        text = stringResource(R.string.actionPopup_push_enableButton_title),
                        style = TextStyle(
                            color = colorWhite,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                            lineHeight = 19.sp
                        )
                    )
                }
                // No size modifier is set here, so this button wraps its label and ends up
                // narrower than the enable button. Its white background makes it read as a
                // text-style secondary action.
                Button(
                    elevation = ButtonDefaults.elevation(0.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorWhite
                    ),
                    contentPadding = PaddingValues(0.dp),
                    onClick = onCancelClick
                ) {
                    // The resource string is fetched on each composition and uppercased in code.
                    // This means the stored translation can stay in normal case.
                    val cancel = stringResource(R.string.actionPopup_cancelButton_title)
                    Text(
                        text = cancel.uppercase(),
                        style = TextStyle(
                            color = alertDialogNegativeButtonColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W400,
                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                            lineHeight = 16.sp
                        )
                    )
                }

                // Adds 10dp of bottom space under the cancel button so it does not sit flush
                // against the dialog's rounded lower edge.
                Spacer(modifier = Modifier.height(10.dp))
            }
        },
        title = {
            Text(
                text = stringResource(R.string.actionPopup_push_title),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = textColorDefault,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    textAlign = TextAlign.Start,
                    lineHeight = 24.sp
                )
            )
            Spacer(
                modifier = Modifier.height(16.dp)
            )
        },
        text = {
            Text(
                text = stringResource(R.string.actionPopup_push_text),
                style = TextStyle(
                    color = alertDialogNegativeButtonColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    textAlign = TextAlign.Start,
                    lineHeight = 20.sp
                )
            )
        },
        shape = RoundedCornerShape(10.dp),
    )
}

/**
 * Design-time preview only: both callbacks are empty, so clicking the buttons in the preview does
 * nothing.
 */
@Preview
@Composable
fun Dialog_preview() {
    PushNotificationAlertDialog(
        onEnableClick = {},
        onCancelClick = {}
    )
}
