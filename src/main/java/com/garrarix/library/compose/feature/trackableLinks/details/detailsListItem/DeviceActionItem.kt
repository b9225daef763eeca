/*
 * Draws one row of secondary statistics for a trackable link. The row shows a visitor-activity
 * title, then a tinted icon for each device type found in the item, then a download icon if a PDF
 * was downloaded. Icons always follow the fixed order desktop, tablet, mobile, download, whatever
 * order the devices are stored in. A type that is absent leaves no gap.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.LinkDetailsTypography
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.Device
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

@Composable
fun DeviceActionItem(
    item: TrackableLinkDetailItem.SecondaryStatisticsItem,
) {
    // The start inset is 32 dp when isTabletDevice() is true and 16 dp otherwise. The end padding
    // comes after fillMaxWidth, so it insets the content inside the full width and does not reduce
    // the row's width.
    val modifier = Modifier
        .padding(start = if (isTabletDevice()) 32.dp else 16.dp, top = 26.dp, bottom = 18.dp)
        .fillMaxWidth()
        .padding(end = 30.dp)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.padding(end = 10.dp),
            text = stringResource(R.string.trackableLink_details_visitorActivity_title),
            style = LinkDetailsTypography.tableCellTextStyle,
        )
        // Each type is tested with contains, so repeated entries in devices still give one icon.
        // If devices is empty, only the title and possibly the download icon are shown.
        if (item.devices.contains(Device.DESKTOP)) {
            // A null contentDescription makes these icons decorative to accessibility services.
            Icon(
                painter = painterResource(R.drawable.ic_devices),
                contentDescription = null,
                tint = textColorErrorSubtitle,
                modifier = Modifier.padding(end = 20.dp)
            )
        }
        if (item.devices.contains(Device.TABLET_DEVICE)) {
            Icon(
                painter = painterResource(R.drawable.ic_tablet),
                contentDescription = null,
                tint = textColorErrorSubtitle,
                modifier = Modifier.padding(end = 20.dp)
            )
        }
        if (item.devices.contains(Device.MOBILE_DEVICE)) {
            Icon(
                painter = painterResource(R.drawable.ic_mobile),
                contentDescription = null,
                tint = textColorErrorSubtitle,
                modifier = Modifier.padding(end = 20.dp)
            )
        }
        if (item.pdfWasDownloaded) {
            // This is the last element in the row, so it has no trailing padding.
            Icon(
                painter = painterResource(R.drawable.ic_devises_actions),
                contentDescription = null,
                tint = textColorErrorSubtitle,
                modifier = Modifier.padding(0.dp)
            )
        }
    }
}
