/*
 * Draws a one-row search bar with a back arrow and a text field whose text belongs to the caller.
 * Each keystroke leaves through onValueChange and only shows up once the caller passes it back as
 * inputText. Focus is settled once, when the bar first enters composition, according to
 * isClearFocus. Both the back arrow and the keyboard Done action hide the soft keyboard, but only
 * the arrow goes on to call onNavigateBack, while Done just drops focus.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorAppBar
import com.garrarix.library.compose.utils.customRectBorders
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.textColorDefault
import androidx.compose.material.Text
import androidx.compose.ui.res.stringResource
import com.garrarix.library.compose.utils.searchTypography

@Composable
fun SearchFoldersField(
    inputText: String,
    isClearFocus: Boolean,
    onValueChange: (String) -> Unit,
    onClearClick: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // remember keeps the same FocusRequester across recompositions. It is attached to the
    // TextField by the focusRequester modifier during composition, and LaunchedEffect runs after
    // that composition, so requestFocus finds it attached.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // This can be null when no software keyboard controller is available, hence the safe calls on
    // it below.
    val keyboardController = LocalSoftwareKeyboardController.current

    // On first composition either drop focus or move it into the search field
    LaunchedEffect(Unit) {
        // The effect is keyed on Unit, so it runs once per entry into composition; a later change
        // to isClearFocus does not move focus again.
        if (isClearFocus) {
            focusManager.clearFocus()
        } else {
            focusRequester.requestFocus()
        }
    }

    // Only a 1 dp bottom border is requested, which separates the 60 dp bar from the content
    // beneath it.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .customRectBorders(
                topWidth = 0.dp,
                bottomWidth = 1.dp
            )
            .height(60.dp)
            .background(colorAppBar)
    ) {
        Spacer(modifier = Modifier.width(18.dp))
        // The keyboard is hidden before onNavigateBack runs, so the caller's navigation happens
        // with the keyboard already dismissed.
        val navDrawerModifier = Modifier.roundedClickable(
            onClick = {
                keyboardController?.hide()
                onNavigateBack()
            },
            radius = 20.dp
        )
        // With a null contentDescription, accessibility services get no label for this back
        // action.
        Image(
            painter = painterResource(R.drawable.ic_arrow_left),
            contentDescription = null,
            modifier = navDrawerModifier
        )
        Spacer(modifier = Modifier.width(18.dp))
        // The field is fully controlled: if onValueChange does not lead to a new inputText, the
        // shown text stays the same. singleLine together with ImeAction.Done gives a single-line
        // field whose Done key dismisses the keyboard instead of inserting a line break.
        TextField(
            value = inputText,
            onValueChange = onValueChange,
            modifier = Modifier
                .focusRequester(focusRequester = focusRequester)
                .fillMaxWidth(),
            textStyle = TextStyle(
                color = textColorDefault,
                fontSize = 20.sp,
                fontWeight = FontWeight.W400,
                fontStyle = FontStyle.Normal,
                letterSpacing = 0.15.sp
            ),
            placeholder = {
                Text(
                    text = " ${stringResource(R.string.flipbooks_searchPlaceholder_title)}",
                    style = searchTypography.body2
                )
            },
            trailingIcon = {
                IconButton(onClick = onClearClick) {
                    // The trailing icon is added unconditionally, so the clear button shows even
                    // when inputText is empty. Clearing is left entirely to onClearClick.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        tint = textColorDefault
                    )
                }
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
            ),
        )
    }
}
