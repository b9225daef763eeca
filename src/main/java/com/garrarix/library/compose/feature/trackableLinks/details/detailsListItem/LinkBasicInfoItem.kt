/*
 * Renders the basic-information block of a trackable link's details screen. It shows a header row
 * with optional bell and timer buttons, then four bordered cards for total views, total time, last
 * activity and creation date. LinkBasicInfoItem reads every value from a BasicInformationItem and
 * draws each card through CardBasicInfoItem. The isTabletDevice check drives the paddings and
 * decides whether the second pair of cards sits side by side or stacked. The cards choose their
 * text style from isMediumTablet, which is a separate check from the one the parent uses.
 */
package com.garrarix.library.compose.feature.trackableLinks.details.detailsListItem

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.LinkDetailsTypography
import com.garrarix.library.compose.utils.dividerColor
import com.garrarix.library.compose.utils.isMediumTablet
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.TrackableLinkDetailItem

/**
 * Both header icons call the same onOpenSettingClick, so the caller cannot tell from the callback
 * whether the bell or the timer was tapped.
 */
@Composable
fun LinkBasicInfoItem(
    item: TrackableLinkDetailItem.BasicInformationItem,
    onOpenSettingClick: () -> Unit,
) {
    // Read once and reused for every padding and layout choice below, so all branches of one
    // composition agree on the device class.
    val isTabletDevice = isTabletDevice()
    // The two padding modifiers add up: on a tablet the block gets 28dp top, 20dp bottom and 32dp
    // on each side; on a phone it gets 20dp top, 20dp bottom and 16dp on each side.
    Column(modifier = Modifier
        .padding(top = if (isTabletDevice) 28.dp else 20.dp, bottom = 20.dp)
        .padding(horizontal = if (isTabletDevice) 32.dp else 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier
            .padding(bottom = if (isTabletDevice) 20.dp else 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {

            // With weight(1f) the title takes all width the icons leave free, which pushes any
            // visible icon to the row's end.
            Text(
                stringResource(R.string.trackableLinksDetail_basicInfo_header),
                style = if (isTabletDevice)
                    LinkDetailsTypography.tabletInfoTitleTextStyle else LinkDetailsTypography.mobileInfoTitleTextStyle,
                modifier = Modifier.weight(1f),
            )

            // The bell box fades in or out whenever hasNotifications changes between compositions.
            // When the value is false, the box takes no space and the timer box moves right next
            // to the title.
            AnimatedVisibility(visible = item.hasNotifications) {
                Box(modifier = Modifier
                    .border(
                        width = 1.dp,
                        shape = RoundedCornerShape(30.dp),
                        color = dividerColor)) {
                    // roundedClickable comes before the 10dp padding in the chain, so the click
                    // target spans the padded area and not only the bare icon.
                    Icon(
                        modifier = Modifier
                            .roundedClickable(
                                radius = 25.dp,
                                onClick = onOpenSettingClick)
                            .padding(all = 10.dp),
                        painter = painterResource(R.drawable.ic_bell),
                        contentDescription = null,
                        tint = textColorErrorSubtitle,
                    )
                }
            }

            // Unlike the bell box, this box applies 10dp padding before its border. The border is
            // therefore drawn inside a 10dp margin, which also spaces it away from the bell.
            AnimatedVisibility(visible = item.hasDisableOn) {
                Box(modifier = Modifier
                    .padding(
                        PaddingValues(10.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = dividerColor,
                        RoundedCornerShape(30.dp)
                    )) {
                    Icon(
                        modifier = Modifier
                            .roundedClickable(
                                radius = 25.dp,
                                onClick = onOpenSettingClick)
                            .padding(all = 10.dp),
                        painter = painterResource(R.drawable.ic_timer),
                        contentDescription = null,
                        tint = textColorErrorSubtitle,
                    )
                }
            }
        }

        // Each card gets weight(1f) and the spacer is a fixed 12dp, so the two cards split the
        // remaining width evenly. totalViews is turned into text with a method that takes the
        // current Context, while the other three values are passed as strings unchanged.
        Row(modifier = Modifier.padding(bottom = 12.dp), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            CardBasicInfoItem(
                modifier = Modifier
                    .weight(1f),
                textTitle = stringResource(R.string.trackableLink_details_basics_totalViews),
                value = item.totalViews.toString(LocalContext.current)
            )
            Spacer(modifier = Modifier.width(12.dp))
            CardBasicInfoItem(
                modifier = Modifier
                    .weight(1f),
                textTitle = stringResource(R.string.trackableLink_details_basics_totalTime),
                value = item.totalTime)
        }
        // Puts the same 12dp gap between the two card groups as the spacer inside each row.
        Spacer(modifier = Modifier.height(12.dp))
        // On tablets the second pair repeats the first row's layout of two equal-weight cards. On
        // phones the same two cards stack vertically at full width.
        if (isTabletDevice){
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {


                CardBasicInfoItem(
                    modifier = Modifier
                        .weight(1f),
                    textTitle = stringResource(R.string.trackableLink_details_basics_lastActivity),
                    value = item.lastActivity
                )
                Spacer(modifier = Modifier.width(12.dp))
                CardBasicInfoItem(
                    modifier = Modifier
                        .weight(1f),
                    textTitle = stringResource(R.string.trackableLink_details_basics_linkCreated),
                    value = item.linkCreated
                )
            }
        } else {

            // fillMaxWidth replaces weight here, since weight only applies inside a Row or Column
            // scope along its main axis.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                CardBasicInfoItem(
                    modifier = Modifier
                        .fillMaxWidth(),
                    textTitle = stringResource(R.string.trackableLink_details_basics_lastActivity),
                    value = item.lastActivity
                )
                Spacer(modifier = Modifier.height(12.dp))
                CardBasicInfoItem(
                    modifier = Modifier
                        .fillMaxWidth(),
                    textTitle = stringResource(R.string.trackableLink_details_basics_linkCreated),
                    value = item.linkCreated)
            }
        }
    }

}

/**
 * The caller's modifier comes first in the chain, so weight or fillMaxWidth sizes the card before
 * the border is drawn. The 14dp by 16dp padding then sits inside that border.
 */
@Composable
fun CardBasicInfoItem(
    modifier: Modifier = Modifier,
    textTitle: String,
    value: String,
) {
    Column(modifier = modifier
        .border(
            width = 1.dp,
            color = dividerColor,
            shape = RoundedCornerShape(5.dp)
        )
        .padding(vertical = 14.dp, horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Title and value use the same style choice; only the title gets the
        // textColorErrorSubtitle color and a 12dp gap below it.
        Text(
            modifier = Modifier.padding(bottom = 12.dp),
            text = textTitle,
            style = if (isMediumTablet())
                        LinkDetailsTypography.tabletInfoTitleTextStyle else LinkDetailsTypography.mobileInfoTitleTextStyle,
            color = textColorErrorSubtitle)
        Text(
            text = value,
            style = if (isMediumTablet())
                LinkDetailsTypography.tabletInfoTitleTextStyle else LinkDetailsTypography.mobileInfoTitleTextStyle
        )
    }
}
