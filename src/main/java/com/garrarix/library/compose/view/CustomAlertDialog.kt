/*
 * Shows a Material alert dialog built from an optional AlertDialogData. CustomAlertDialog unwraps
 * that data, turning null texts into empty strings and a missing action color into colorAccent,
 * then passes plain values to ErrorAlertDialog. ErrorAlertDialog draws the title and message, plus
 * a right-aligned row holding an optional cancel label and an action label, both uppercased and
 * clickable. The cancel label and a dismissal of the dialog both call onDismissRequest. The action
 * label calls onDismissRequest and then onPositiveButtonClick.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.alertDialogNegativeButtonColor
import com.garrarix.library.compose.utils.alertDialogTitleColor
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.view.model.AlertDialogData

/**
 * Whether the dialog is shown depends only on whether data is null, so callers hide it by clearing
 * that value.
 */
@Composable
fun CustomAlertDialog(
    modifier: Modifier,
    data: AlertDialogData?
) {
    // With null data nothing is composed, so no dialog appears and no callback can fire.
    if (data == null) return

    // A null title or message still becomes an empty Text rather than removing that slot.
    ErrorAlertDialog(
        modifier = modifier,
        title = data.title.orEmpty(),
        message = data.message.orEmpty(),
        buttonActionColor = data.actionButtonColor?:colorAccent,
        buttonActionTitle = data.actionButtonText.orEmpty(),
        buttonCancelTitle = data.negativeButtonText.orEmpty(),
        isShowNegativeButton = data.isShowNegativeButton,
        onPositiveButtonClick = data.onPositiveButtonClick,
        onDismissRequest = data.onDismissRequest,
    )

}

/**
 * All buttons live in the confirmButton slot and the dismissButton slot is not used, so the Row
 * below alone decides button order and spacing.
 */
@Composable
fun ErrorAlertDialog(
    modifier: Modifier,
    title: String,
    message: String,
    buttonActionColor: Color,
    buttonActionTitle: String,
    buttonCancelTitle: String,
    isShowNegativeButton: Boolean,
    onPositiveButtonClick: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    // The background is always colorWhite; no parameter can change it.
    val backColor = colorWhite
    // Material's AlertDialog calls onDismissRequest on a back press or a tap outside the dialog.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismissRequest,
        title = {
            val robotoRegular = FontFamily(Font(R.font.roboto_regular))
            Text(
                text = title,
                style = TextStyle(
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontFamily = robotoRegular,
                    fontWeight = FontWeight.W400,
                    color = alertDialogTitleColor
                )
            )
        },
        text = {
            val robotoRegular = FontFamily(Font(R.font.roboto_regular))
            Text(
                text = message,
                style = TextStyle(
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    fontFamily = robotoRegular,
                    fontWeight = FontWeight.W400,
                    color = alertDialogNegativeButtonColor
                )
            )
        },
        confirmButton = {
            Row(
                modifier = Modifier
                    .padding(start = 0.dp, top = 5.dp, end = 20.dp, bottom = 20.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.End,
            ) {
                // When this is false, the action label stands alone, pushed to the right edge by
                // Arrangement.End.
                if (isShowNegativeButton) {
                    val robotoRegular = FontFamily(Font(R.font.roboto_regular))
                    // Tapping cancel only calls onDismissRequest and runs no callback of its own.
                    // The 25.dp end padding sets the gap to the action label.
                    Text(
                        text = buttonCancelTitle.uppercase(),
                        modifier = Modifier
                            .padding(end = 25.dp)
                            .roundedClickable(
                                radius = 20.dp,
                                onClick = onDismissRequest
                            ),
                        style = TextStyle(
                            fontSize = 14.sp,
                            color = alertDialogNegativeButtonColor,
                            fontFamily = robotoRegular,
                            fontWeight = FontWeight.W500,
                            lineHeight = 16.sp
                        )
                    )

                }
                // The positive action first dismisses the dialog, then runs the callback
                val onClick = remember(onDismissRequest, onPositiveButtonClick) {
                    { onDismissRequest(); onPositiveButtonClick() }
                }
                // Unlike the cancel label, the action label has no padding of its own and sits
                // flush against the Row's 20.dp end padding.
                val robotoRegular = FontFamily(Font(R.font.roboto_regular))
                // The label is uppercased at draw time, so an action text of "retry" shows as
                // "RETRY". Its color comes from the caller, or colorAccent when it arrives through
                // CustomAlertDialog with no color set.
                Text(
                    modifier = Modifier.roundedClickable(radius = 25.dp, onClick = onClick),
                    text = buttonActionTitle.uppercase(),
                    style = TextStyle(
                        fontSize = 14.sp,
                        color = buttonActionColor,
                        fontFamily = robotoRegular,
                        fontWeight = FontWeight.W500,
                        lineHeight = 16.sp
                    )
                )
            }
        },
        backgroundColor = backColor
    )
}
