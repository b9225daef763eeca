/*
 * Renders the card content of a debug dialog for entering a URL, with no state of its own: the
 * caller supplies the current text and handles every action through callbacks. The card stacks a
 * header row with a title and close icon, a gray echo of the current value, a single-line text
 * field with a clear icon, and two equal-width buttons for resetting and applying. Because the
 * text field is controlled, typing only shows up if the caller stores the string from
 * onValueChange and passes it back as value.
 */
package com.garrarix.library.compose.feature.flipbooks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.textColorErrorSubtitle

/**
 * Clearing, resetting, applying and cancelling do nothing here beyond calling the matching
 * callback, so the caller must, for example, set value to an empty string in onClearClick for the
 * field to empty.
 */
@Composable
fun ChangeUrlDebugDialog(
    value: String,
    onValueChange: (String) -> Unit,
    onClearClick: () -> Unit,
    onDefaultClick: () -> Unit,
    onDone: () -> Unit,
    onCancelClick: () -> Unit,
) {
    Card {
        // The clip comes before padding and background, so white fills only the area inside the
        // 8dp padding. The outer 8dp ring shows the Card's own surface, and the rounded 15dp
        // corners apply to the whole box.
        Column(
            modifier = Modifier
                .wrapContentSize()
                .clip(RoundedCornerShape(15.dp))
                .padding(8.dp)
                .background(colorWhite),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 1f weight gives the title all width left over after the icon button, which
                // keeps the close icon pinned to the row's end.
                Text(
                    text = "Введите дебаг 'URL'",
                    modifier = Modifier.weight(1f),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600
                )
                IconButton(onClick = onCancelClick) {
                    Icon(
                        imageVector = Icons.Default.Clear,
                        contentDescription = "",
                    )
                }
            }

            // The newline puts the value on its own line below the label, where it can wrap. With
            // an empty value, only the label line shows.
            Text(
                text = "Введенное значение: \n" + value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp, bottom = 15.dp),
                style = TextStyle(
                    color = Color.Gray,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Start
                )
            )

            // With singleLine set, a long URL scrolls sideways inside the field, so the wrapping
            // echo text above is where the whole value stays visible.
            TextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .fillMaxWidth(),
                trailingIcon = {
                    IconButton(onClick = onClearClick) {
                        // The trailing icon only forwards the tap to onClearClick. The field's
                        // text changes only once the caller updates value.
                        Icon(
                            imageVector = Icons.Default.Clear,
                            contentDescription = "",
                        )
                    }
                },
                singleLine = true,
                maxLines = 1,
            )

            Spacer(modifier = Modifier.height(50.dp))

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons take weight 1f, so they split the row's width evenly. The 5dp end
                // padding here and the 5dp start padding on the next button add up to a 10dp gap
                // between them.
                Button(
                    onClick = onDefaultClick,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 5.dp)
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 4.dp,
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = textColorErrorSubtitle
                    )
                ) {
                    Text(
                        text = "В дефолт"
                    )
                }

                // The apply button only invokes onDone. Reading or checking the entered URL is
                // left to the caller, which already holds it as value.
                Button(
                    onClick = onDone,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 5.dp)
                        .height(50.dp),
                    elevation = ButtonDefaults.elevation(
                        defaultElevation = 4.dp,
                    ),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorAccent
                    )
                ) {
                    Text(
                        text = "Применить"
                    )
                }
            }
        }
    }
}

/**
 * The preview passes a fixed value and no-op callbacks, so typing in it does not change the shown
 * text.
 */
@Composable
@Preview
fun Dialog_Preview() {
    ChangeUrlDebugDialog(
        value = "https://......",
        onValueChange = {},
        onClearClick = {},
        onDefaultClick = {},
        onDone = {},
        onCancelClick = {}
    )
}
