/*
 * Holds four shared composable lambdas, all in the Roboto regular font: two row-scoped labels and
 * two plain text blocks. None takes parameters or holds state, so each is one instance that every
 * caller reuses.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.AlertDialogNegativeButtonColor
import com.garrarix.library.compose.utils.ColorWhite
import com.garrarix.library.compose.utils.TextColorDefault

@Suppress("unused")
object `ComposableSingletons$PushNotificationAlertDialogKt` {

	/**
	 * White 16sp W500 label with 19sp line height, the same style as the first limited-links
	 * label.
	 */
	@JvmField
	internal val `lambda-1`: @Composable RowScope.() -> Unit =
		{
			Text(
				text = stringResource(R.string.actionPopup_push_enableButton_title),
				style = TextStyle(
					color = ColorWhite,
					fontSize = 16.sp,
					fontWeight = FontWeight.W500,
					fontFamily = FontFamily(Font(R.font.roboto_regular)),
					lineHeight = 19.sp
				)
			)
		}

	/**
	 * Kotlin's uppercase() uses the root locale, so the cancel text is capitalised the same way in
	 * any device language; it is the only label here changed this way.
	 */
	@JvmField
	internal val `lambda-2`: @Composable RowScope.() -> Unit =
		{
			val cancel = stringResource(R.string.actionPopup_cancelButton_title)
			Text(
				text = cancel.uppercase(),
				style = TextStyle(
					color = AlertDialogNegativeButtonColor,
					fontSize = 14.sp,
					fontWeight = FontWeight.W400,
					fontFamily = FontFamily(Font(R.font.roboto_regular)),
					lineHeight = 16.sp
				)
			)
		}

	/**
	 * Emits two children, a full-width start-aligned title and a 16dp spacer; the spacer adds a
	 * vertical gap only if the caller stacks this content vertically.
	 */
	@JvmField
	internal val `lambda-3`: @Composable () -> Unit =
		{
			Text(
				text = stringResource(R.string.actionPopup_push_title),
				modifier = Modifier.fillMaxWidth(),
				style = TextStyle(
					color = TextColorDefault,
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
		}

	/**
	 * Body text uses AlertDialogNegativeButtonColor rather than TextColorDefault, at 14sp with
	 * 20sp line height and no width modifier.
	 */
	@JvmField
	internal val `lambda-4`: @Composable () -> Unit =
		{
			Text(
				text = stringResource(R.string.actionPopup_push_text),
				style = TextStyle(
					color = AlertDialogNegativeButtonColor,
					fontSize = 14.sp,
					fontWeight = FontWeight.W400,
					fontFamily = FontFamily(Font(R.font.roboto_regular)),
					textAlign = TextAlign.Start,
					lineHeight = 20.sp
				)
			)
		}
}
