/*
 * Holds one shared composable lambda that lays out a single row: a decorative info icon, a fixed
 * 12dp gap, then a maintenance message that takes the remaining width. Font size and line height
 * switch between phone and tablet values through isTabletDevice.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.garrarix.compose.R
import com.garrarix.library.MR
import com.garrarix.library.compose.utils.TextColorDefault
import com.garrarix.library.compose.utils.TextColorError
import com.garrarix.library.compose.utils.isTabletDevice

@Suppress("unused")
object `ComposableSingletons$MaintenanceBannerKt` {

	@JvmField
	internal val `lambda-1`: @Composable () -> Unit =
		{
			Row(
				verticalAlignment = Alignment.CenterVertically
			) {
				// A null contentDescription leaves the icon out of accessibility announcements; it
				// is a fixed 16dp, tinted with the error text color.
				Icon(
					painter = painterResource(R.drawable.ic_info),
					contentDescription = null,
					modifier = Modifier.size(size = 16.dp),
					tint = TextColorError
				)

				// Fixed horizontal gap between icon and message, independent of device type.
				Spacer(
					modifier = Modifier.width(12.dp)
				)

				// The string comes from MR.strings resolved with the composition's current
				// Context. Weight 1f gives the text all width left after the icon and gap, and
				// maxLines 2 cuts off longer messages. On a tablet it is 14sp with 17sp line
				// height, otherwise 12sp with 16sp.
				Text(
					text = MR.strings.maintenancePopup_text.getString(LocalContext.current),
					modifier = Modifier.weight(weight = 1f),
					maxLines = 2,
					style = TextStyle(
						color = TextColorDefault,
						fontSize = if (isTabletDevice()) 14.sp else 12.sp,
						fontWeight = FontWeight.W400,
						fontFamily = FontFamily(Font(R.font.sfpro_regular)),
						textAlign = TextAlign.Start,
						lineHeight = if (isTabletDevice()) 17.sp else 16.sp
					)
				)
			}
		}
}
