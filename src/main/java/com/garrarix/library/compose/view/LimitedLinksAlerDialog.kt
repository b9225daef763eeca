/*
 * Shows a fixed-width material alert dialog with a caller-supplied title and message above two
 * stacked buttons: a filled confirm button and a flat cancel button. Every click and any dismiss
 * request goes straight to the caller's lambdas. The composable holds no open or closed state, so
 * the dialog stays on screen until the caller stops composing it. Colors come from shared utility
 * constants, all text uses the bundled roboto_regular font resource, and the button labels come
 * from string resources.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.utils.alertDialogNegativeButtonColor
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.compose.R

/**
 * Call this only while the dialog should be visible. onPositiveClick and onNegativeClick are
 * expected to change the caller's state so that the next recomposition drops it.
 */
@Composable
fun LimitedLinksAlertDialog(
    title: String,
    message: String,
    onPositiveClick: () -> Unit,
    onNegativeClick: () -> Unit,
) {
    // onDismissRequest reuses onNegativeClick, so tapping outside or pressing back does exactly
    // what the cancel button does rather than taking a separate path.
    AlertDialog(
        modifier = Modifier
            .width(280.dp),
        shape = RoundedCornerShape(10.dp),
        onDismissRequest = onNegativeClick,
        buttons = {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // Only the confirm button has a fixed size, 48 by 230 dp, which fits inside the
                // 280 dp dialog. Zero elevation and zero content padding keep it flat and let the
                // label center across the whole button.
                Button(
                    onClick = onPositiveClick,
                    modifier = Modifier
                        .height(48.dp)
                        .width(230.dp),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // The label is not a parameter: it always shows the
                    // profile_quote_upgrade_info_button_text resource, whatever title and message
                    // are passed.
                    Text(
                        text = stringResource(id = R.string.profile_quote_upgrade_info_button_text),
                        style = TextStyle(
                            color = colorWhite,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                        )
                    )
                }
                // With no size modifier this button is sized by its label, so it comes out
                // narrower than the confirm button. Its white background makes it read as a
                // text-only action.
                Button(
                    onClick = onNegativeClick,
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorWhite),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // The cancel label uses alertDialogNegativeButtonColor, the same color the
                    // message body uses.
                    Text(
                        text = stringResource(id = R.string.common_cancel),
                        style = TextStyle(
                            color = alertDialogNegativeButtonColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.W500,
                            fontFamily = FontFamily(Font(R.font.roboto_regular)),
                            textAlign = TextAlign.Center,
                            lineHeight = 16.sp,
                        )
                    )
                }
                // Keeps 10 dp between the cancel button and the bottom of the buttons area, which
                // otherwise ends right at that button.
                Spacer(modifier = Modifier.height(10.dp))
            }
        },
        title = {
            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = title,
                style = TextStyle(
                    color = textColorDefault,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    textAlign = TextAlign.Start,
                    lineHeight = 24.sp,
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
        },
        text = {
            Text(
                text = message,
                style = TextStyle(
                    color = alertDialogNegativeButtonColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400,
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    textAlign = TextAlign.Start,
                    lineHeight = 20.sp,
                )
            )
        }
    )
}
