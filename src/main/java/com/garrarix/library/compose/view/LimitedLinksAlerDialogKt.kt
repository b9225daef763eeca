/*
 * Holds two fixed text labels for row-scoped content, each kept as one shared lambda that is
 * reused on every access, both set in the Roboto regular font.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.AlertDialogNegativeButtonColor
import com.garrarix.library.compose.utils.ColorWhite

@Suppress("unused")
object `ComposableSingletons$LimitedLinksAlerDialogKt` {

	/**
	 * White 16sp W500 label with 19sp line height; the RowScope receiver means it can only be
	 * called inside a Row-like scope.
	 */
	@JvmField
	internal val `lambda-1`: @Composable RowScope.() -> Unit =
		{
			Text(
				text = stringResource(R.string.profile_quote_upgrade_info_button_text),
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
	 * Cancel label at 14sp W400 with 16sp line height, shown as the resource gives it with no
	 * uppercasing.
	 */
	@JvmField
	internal val `lambda-2`: @Composable RowScope.() -> Unit =
		{
			Text(
				text = stringResource(R.string.common_cancel),
				style = TextStyle(
					color = AlertDialogNegativeButtonColor,
					fontSize = 14.sp,
					fontWeight = FontWeight.W400,
					fontFamily = FontFamily(Font(R.font.roboto_regular)),
					lineHeight = 16.sp
				)
			)
		}
}
