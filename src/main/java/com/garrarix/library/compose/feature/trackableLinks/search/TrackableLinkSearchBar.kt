/*
 * Draws a one-line search header with a back arrow, a text field and a clear button, and keeps no
 * text state of its own. The caller owns the query: each keystroke goes out through onValueChange
 * and appears only once the caller passes the new string back as value. Focus is set on first
 * composition so the cursor lands in the field, and is dropped whenever the caller turns
 * isClearFocus to true.
 */
package com.garrarix.library.compose.feature.trackableLinks.search

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.textColorDefault
import com.garrarix.library.compose.utils.roundedClickable

import com.garrarix.compose.R

@Composable
fun TrackableLinkSearchBar(
    value: String,
    isClearFocus: Boolean,
    isShowBorder: Boolean,
    onValueChange: (String) -> Unit,
    onClearClick: () -> Unit,
    onNavigateBack: () -> Unit,
) {

    val keyboardController = LocalSoftwareKeyboardController.current
    // remember keeps one FocusRequester across recompositions; without it each pass would build a
    // new requester, and the one that focus was requested on would no longer be the one attached
    // to the field.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // Keyed on Unit, this runs once when the bar enters composition, after the field's modifier
    // has attached focusRequester, so the field gains focus without a tap.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    // Restarts only when isClearFocus changes, so a value that stays true clears focus once; the
    // caller must set it false and back to true to clear it again.
    LaunchedEffect(isClearFocus) {
        if (isClearFocus) {
            focusManager.clearFocus()
        }
    }

    Row(
        modifier = Modifier
            .height(60.dp)
            .customRectBorders(
                0.dp,
                if (isShowBorder) 1.dp else 0.dp
            )
            .background(
                color = colorResource(id = R.color.colorPrimary)
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(Modifier.width(18.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_left),
            contentDescription = null,
            modifier = Modifier.roundedClickable(
                radius = 20.dp,
                onClick = {
                    keyboardController?.hide()
                    onNavigateBack()
                }
            )
        )
        Spacer(Modifier.width(18.dp))
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .focusRequester(focusRequester)
                .fillMaxWidth(),
            textStyle = TextStyle(
                color = textColorDefault,
                fontSize = 20.sp,
                fontWeight = FontWeight.W400,
                fontStyle = FontStyle.Normal,
                letterSpacing = 0.15.sp
            ),
            placeholder = ComposableSingletonsTrackableLinkSearchBarKt.lambda1,
            trailingIcon = {
                IconButton(onClick = onClearClick, content = ComposableSingletonsTrackableLinkSearchBarKt.lambda2)
            },
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }
            ),
            singleLine = true,
            maxLines = 1,
            shape = RectangleShape,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                cursorColor = colorAccent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
        )
    }
}
