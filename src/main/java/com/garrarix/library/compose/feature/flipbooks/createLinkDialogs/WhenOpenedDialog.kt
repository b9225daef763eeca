/*
 * Shows a modal choice between two options, first time and every time, and reports the pick to the
 * caller as an integer code. The incoming amount seeds three pieces of remembered state, two
 * checkbox flags and the pending code, which the checkbox handlers update together. Nothing is
 * reported until OK is pressed, which hands the pending code to onAcceptClick. Cancel, a back
 * press or a tap outside all go to onDismissDialog instead. The dialog never removes itself, so
 * the caller must stop composing it from both callbacks.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.alertDialogTypography
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.view.CircleCheckbox
import java.util.Locale

/**
 * amount is the code to preselect. onAcceptClick receives 1 for the first-time option, 0 for every
 * time, or amount itself if neither option was tapped. For example, amount 5 opens with both
 * options unchecked, and OK then reports 5.
 */
@Composable
fun WhenOpenedAlertDialog(
    amount: Int,
    onAcceptClick: (Int) -> Unit,
    onDismissDialog: () -> Unit
) {
    // The two flags are kept mutually exclusive: each checkbox handler clears the other flag and
    // stores that option's code, 1 or 0, in selectedAmount. They start from amount: 0 checks the
    // every-time option, 1 checks the first-time option, and any other value leaves both unchecked.
    var isEveryTimeCheckBoxValue by remember { mutableStateOf(amount == 0) }
    // Because remember has no key, a later change to amount while the dialog stays composed does
    // not reset these flags or the pending code, so the first value passed in wins.
    var isFirstTimeCheckBoxValue by remember { mutableStateOf(amount == 1) }
    // Starts as amount rather than a fixed code, so pressing OK without touching either option
    // returns what the caller passed in. For example, amount 1 opens with first time checked, and
    // OK reports 1.
    var selectedAmount by remember { mutableStateOf(amount) }

    // onDismissRequest fires on a back press or a tap outside the card and drops the pending
    // selection, since selectedAmount is only read by the OK button.
    Dialog(
        onDismissRequest = onDismissDialog,
        content = {
            Card(
                shape = RoundedCornerShape(5.dp),
                content = {
                    Box(
                        modifier = Modifier
                            .width(280.dp)
                            .height(230.dp)
                            .padding(top = 20.dp, end = 12.dp, bottom = 8.dp)
                            .background(colorWhite)
                    ) {

                        // Pinned to the top of the fixed 280 by 230 dp box, holding the title and
                        // both option rows. Each handler sets its own flag to true whatever its
                        // current state. Tapping an already checked option therefore keeps it
                        // checked, and once one option is picked the dialog cannot return to
                        // having none selected.
                        Column(
                            modifier = Modifier.align(Alignment.TopStart),
                            content = {
                                Text(
                                    text = stringResource(id = R.string.createTrackable_notificationsSettings_firstSetting_title),
                                    modifier = Modifier.padding(start = 24.dp),
                                    style = alertDialogTypography.h1
                                )

                                Row(
                                    modifier = Modifier.padding(start = 14.dp, top = 8.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                    content = {
                                        CircleCheckbox(
                                            isCheck = isFirstTimeCheckBoxValue,
                                            onChangeValue = {
                                                isFirstTimeCheckBoxValue = true
                                                isEveryTimeCheckBoxValue = false
                                                selectedAmount = 1
                                            }
                                        )

                                        Text(
                                            text = stringResource(id = R.string.createTrackable_notifSettings_firstSetting_firstTime),
                                            style = alertDialogTypography.h2
                                        )
                                    }
                                )

                                Row(
                                    modifier = Modifier.padding(start = 14.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically,
                                    content = {
                                        CircleCheckbox(
                                            isCheck = isEveryTimeCheckBoxValue,
                                            onChangeValue = {
                                                isEveryTimeCheckBoxValue = true
                                                isFirstTimeCheckBoxValue = false
                                                selectedAmount = 0
                                            }
                                        )

                                        Text(
                                            text = stringResource(id = R.string.createTrackable_notifSettings_firstSetting_everyTime),
                                            style = alertDialogTypography.h2
                                        )
                                    }
                                )
                            }
                        )

                        // Pinned to the bottom end of the same box and filling its width, with
                        // Arrangement.End pushing both buttons to the right. OK reads
                        // selectedAmount at click time, so it reports whichever option was tapped
                        // last. Both buttons use a white background and zero elevation, so they
                        // draw flat against the card.
                        Row(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(start = 18.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically,
                            content = {
                                Button(
                                    onClick = onDismissDialog,
                                    elevation = ButtonDefaults.elevation(
                                        defaultElevation = 0.dp,
                                    ),
                                    colors = ButtonDefaults.buttonColors(
                                        backgroundColor = colorWhite,
                                    ),
                                    content = {
                                        // Uppercased with Locale.ROOT so the result does not change
                                        // with the device locale.
                                        Text(
                                            text = stringResource(R.string.flipbooks_options_cancel).uppercase(Locale.ROOT),
                                            style = alertDialogTypography.h3
                                        )
                                    }
                                )

                                Button(
                                    onClick = { onAcceptClick(selectedAmount) },
                                    elevation = ButtonDefaults.elevation(
                                        defaultElevation = 0.dp,
                                    ),
                                    colors = ButtonDefaults.buttonColors(
                                        backgroundColor = colorWhite,
                                    ),
                                    content = {
                                        // The OK label keeps the resource's casing and uses h4.
                                        Text(
                                            text = stringResource(R.string.common_ok),
                                            style = alertDialogTypography.h4
                                        )
                                    }
                                )
                            }
                        )
                    }
                }
            )
        }
    )
}
