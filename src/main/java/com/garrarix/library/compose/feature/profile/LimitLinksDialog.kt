/*
 * Builds a fixed-width dialog body offering a plan upgrade. It is laid out as a column: a title, a
 * body text, an upgrade button and a cancel text. The dialog owns no state. Each tap is passed
 * straight to one of the two callbacks, so the caller decides whether to dismiss, navigate or
 * upgrade. The body is drawn on a white background, and a preview renders it with empty callbacks.
 */
package com.garrarix.library.compose.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.alertDialogNegativeButtonColor
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorDefault

@Composable
fun LimitLinksDialog(onUpdatePlanClick: () -> Unit, onCancelClick: () -> Unit) {
    Column(
        modifier = Modifier
            .width(280.dp)
            .background(colorWhite),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Align.Start overrides the column's centring for the title. Because sizeIn comes before
        // padding, the 50dp start inset is taken from the 170dp cap, so the text wraps within 170
        // - 50 = 120dp.
        Text(
            stringResource(R.string.actionPopup_upgrade_title),
            modifier = Modifier
                .align(Alignment.Start)
                .sizeIn(maxWidth = 170.dp)
                .padding(start = 50.dp)
                .padding(top = 20.dp, bottom = 16.dp),
            color = textColorDefault,
            style = TextStyle(
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                fontWeight = FontWeight.W400,
                fontSize = 16.sp,
                lineHeight = 24.sp
            )
        )
        // Same order here: a 230dp cap minus 24dp on each side leaves at most 182dp for the
        // wrapped body text.
        Text(
            stringResource(R.string.actionPopup_upgrade_text),
            modifier = Modifier
                .sizeIn(maxWidth = 230.dp)
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp),
            color = alertDialogNegativeButtonColor,
            style = TextStyle(
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                fontWeight = FontWeight.W400,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        )

        // The padding sits outside the button's drawn surface, so the visible button is 230 - 48 =
        // 182dp wide and the 20dp bottom gap is empty space.
        Button(
            onClick = onUpdatePlanClick,
            modifier = Modifier
                .width(230.dp)
                .padding(horizontal = 24.dp)
                .padding(bottom = 20.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorAccent
            )
        ) {
            Text(
                text = stringResource(R.string.actionPopup_upgrade_enableButton_title),
                color = colorWhite
            )
        }

        // Padding is applied before clickable, so the 24dp space below the label is not part of
        // the tap target.
        Text(
            stringResource(R.string.profile_logout_alert_cancel),
            modifier = Modifier
                .padding(bottom = 24.dp)
                .clickable(onClick = onCancelClick),
            color = alertDialogNegativeButtonColor,
            style = TextStyle(
                fontFamily = FontFamily(Font(R.font.roboto_regular)),
                fontWeight = FontWeight.W500,
                fontSize = 14.sp,
                lineHeight = 16.sp
            )
        )

    }
}

@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFFFF
)
@Composable
fun LimitLinkDialog_preview() {
    // The trailing empty lambda fills onCancelClick.
    LimitLinksDialog(onUpdatePlanClick = {}) {}
}
