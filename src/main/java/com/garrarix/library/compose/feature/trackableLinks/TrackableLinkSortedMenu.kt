/*
 * Renders the sort menu for trackable links. It reads the sorting settings, a loading flag and an
 * optional alert from LiveData, and keeps a local draft sort field and direction. The checkbox
 * rows edit only that draft; the view model sees a choice only when Apply is pressed. Tablets get
 * a clickable close icon and a taller top inset, while phones get a different icon with no click
 * handler.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.SortingMenuTypography
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorWhite
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.observeAsState
import com.garrarix.library.compose.utils.roundedClickable
import com.garrarix.library.compose.utils.textColorErrorSubtitle
import com.garrarix.library.compose.view.CustomAlertDialog
import com.garrarix.library.compose.view.model.AlertDialogData
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting
import com.garrarix.library.feature.trackableLinks.presentation.TrackableLinksSortingViewModel

import dev.icerock.moko.mvvm.livedata.LiveData

/**
 * The caller supplies the alert source separately from the view model, and onDismissClick is wired
 * only to the tablet close icon.
 */
@Composable
internal fun TrackableLinkSortedMenu(
    viewModel: TrackableLinksSortingViewModel,
    alertData: LiveData<AlertDialogData?>,
    onDismissClick: () -> Unit
) {

    // Read once and reused for the top padding and the close-icon branch, although the title style
    // below calls isTabletDevice() again.
    val isTablet = isTabletDevice()

    // Null until the view model publishes settings, so the draft below needs its own fallback.
    val settings by viewModel.sortingSettings.observeAsState()
    val isLoading by viewModel.isLoading.observeAsState()
    val alert by alertData.observeAsState()


    // remember runs this initializer only on the first composition, so later settings values reach
    // the draft through the LaunchedEffect, not through here; with no settings yet the draft
    // starts as CREATED_AT, DESC.
    var settingsTmp by remember {
        mutableStateOf(settings ?: TrackableLinksSorting(
            TrackableLinksSorting.OrderBy.CREATED_AT,
            TrackableLinksSorting.Order.DESC
        ))
    }

    // Restarts each time the observed settings change and overwrites the draft with any non-null
    // value, discarding picks not yet applied; a null value leaves the draft as it is.
    LaunchedEffect(settings) {
        settings?.let {
            settingsTmp = it
        }
    }

    // The dialog is composed only while the alert LiveData holds a non-null value.
    alert?.let {
        CustomAlertDialog(
            modifier = Modifier.width(280.dp),
            data = it
        )
    }

    // takeIf yields 10.dp when not on a tablet and null otherwise, so the Elvis operator gives
    // 20.dp on tablets.
    Column(
        modifier = Modifier
            .background(colorWhite, shape = RoundedCornerShape(15.dp))
            .padding(
                PaddingValues(
                    start = 16.dp,
                    top = 10.dp.takeIf { isTablet.not() } ?: 20.dp,
                    end = 16.dp,
                    bottom = 20.dp
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.CenterEnd
        ) {
            // Only this branch attaches onDismissClick, so on phones this composable never calls
            // it.
            if (isTablet) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 4.dp, bottom = 15.dp)
                        .align(Alignment.CenterEnd)
                        .roundedClickable(onDismissClick, 15.dp),
                    tint = textColorErrorSubtitle
                )
            } else {
                Icon(
                    painter = painterResource(id = R.drawable.close_indicator),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(bottom = 20.dp)
                        .align(Alignment.Center),
                    tint = textColorErrorSubtitle
                )
            }

        }

        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.createTrackable_menu_sortBy_text),
            style = if (isTabletDevice()) {
                SortingMenuTypography.tabletTitleTextStyle
            } else {
                SortingMenuTypography.mobileTitleTextStyle
            }
        )

        // These three rows act as one single-choice group over orderBy: a row is checked when the
        // draft matches it, and a click copies the draft with only orderBy changed, e.g.
        // (CREATED_AT, DESC) becomes (TOTAL_VIEWS, DESC) after tapping the views row.
        MenuCheckBoxItem(
            modifier = Modifier.padding(top = 10.dp),
            textId = R.string.createTrackable_menu_lastActivity_text,
            isChecked = settingsTmp.orderBy == TrackableLinksSorting.OrderBy.LAST_VIEW
        ) { settingsTmp = settingsTmp.copy(orderBy = TrackableLinksSorting.OrderBy.LAST_VIEW) }

        MenuCheckBoxItem(
            modifier = Modifier.padding(top = 16.dp),
            textId = R.string.createTrackable_menu_views_text,
            isChecked = settingsTmp.orderBy == TrackableLinksSorting.OrderBy.TOTAL_VIEWS
        ) { settingsTmp = settingsTmp.copy(orderBy = TrackableLinksSorting.OrderBy.TOTAL_VIEWS) }

        MenuCheckBoxItem(
            modifier = Modifier.padding(top = 16.dp),
            textId = R.string.createTrackable_menu_dateCreated_text,
            isChecked = settingsTmp.orderBy == TrackableLinksSorting.OrderBy.CREATED_AT
        ) { settingsTmp = settingsTmp.copy(orderBy = TrackableLinksSorting.OrderBy.CREATED_AT) }

        // Uses the mobile title style on tablets too, unlike the first section title.
        Text(
            modifier = Modifier
                .padding(top = 22.dp)
                .fillMaxWidth(),
            text = stringResource(id = R.string.createTrackable_menu_orderBy_text),
            style = SortingMenuTypography.mobileTitleTextStyle
        )

        // The direction group works like the field group but copies only order, so the chosen
        // field is kept.
        MenuCheckBoxItem(
            modifier = Modifier.padding(top = 16.dp),
            textId = R.string.createTrackable_menu_ascending_text,
            isChecked = settingsTmp.order == TrackableLinksSorting.Order.ASC
        ) { settingsTmp = settingsTmp.copy(order = TrackableLinksSorting.Order.ASC) }

        // The 30.dp bottom padding here is the gap above the Apply button.
        MenuCheckBoxItem(
            modifier = Modifier.padding(top = 16.dp, bottom = 30.dp),
            textId = R.string.createTrackable_menu_descending_text,
            isChecked = settingsTmp.order == TrackableLinksSorting.Order.DESC
        ) { settingsTmp = settingsTmp.copy(order = TrackableLinksSorting.Order.DESC) }


        // Builds a fresh TrackableLinksSorting from the draft's two fields and hands it to the
        // view model; the draft itself is left unchanged.
        MenuButtonApplyItem(
            isShowProgress = isLoading,
            onButtonApplyClick = {
                viewModel.updateTrackableLinksSorting(
                    TrackableLinksSorting(
                        settingsTmp.orderBy,
                        settingsTmp.order
                    )
                )
            }
        )

    }

}

/**
 * The label takes all the width left by weight(1f), which pushes the checkbox to the row's end;
 * only the checkbox receives clicks, not the whole row.
 */
@Composable
fun MenuCheckBoxItem(
    modifier: Modifier = Modifier,
    textId: Int,
    isChecked: Boolean,
    onChangeValue: () -> Unit
) {

    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(id = textId),
            style = SortingMenuTypography.subtitleTextStyle
        )
        CircleCheckbox(
            isCheck = isChecked,
            onChecked = onChangeValue
        )
    }
}

/**
 * Keeps its fixed 50.dp height whichever child is shown, and zero content padding leaves the whole
 * area for the label or the 20.dp spinner.
 */
@Composable
fun MenuButtonApplyItem(
    isShowProgress: Boolean,
    onButtonApplyClick: () -> Unit
) {
    Button(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp),
        onClick = onButtonApplyClick,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 5.dp
        ),
        shape = RoundedCornerShape(5.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorAccent),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The two visibility flags are opposites, so once their animations settle exactly one of
        // label and spinner shows; during a switch both can be on screen for a moment.
        AnimatedVisibility(visible = !isShowProgress) {
            Text(
                text = stringResource(id = R.string.createTrackable_menu_apply_text),
                style = SortingMenuTypography.buttonTextStyle.copy(
                    fontWeight = FontWeight.Bold,
                    color = colorWhite
                )
            )
        }
        AnimatedVisibility(visible = isShowProgress) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colorWhite,
                strokeWidth = 3.dp
            )
        }
    }
}

/**
 * Holds no state of its own: the caller passes isCheck and updates it in onChecked, as the menu
 * does through its draft.
 */
@Composable
fun CircleCheckbox(
    isCheck: Boolean,
    enabled: Boolean = true,
    onChecked: () -> Unit
) {
    // padding is applied after size, so the 4.dp end inset comes out of the 22.dp box rather than
    // adding to it.
    IconButton(
        modifier = Modifier
            .size(22.dp)
            .padding(end = 4.dp),
        onClick = onChecked,
        enabled = enabled
    ) {
        // Chooses between the checked and unchecked drawables on each recomposition from isCheck
        // alone.
        val painter = if (isCheck) {
            painterResource(id = R.drawable.ic_checkbox_checked)
        } else {
            painterResource(id = R.drawable.ic_checkbox_unchecked)
        }

        // A white circle is drawn behind the icon only when checked, otherwise a transparent one;
        // the tint likewise switches between the accent and subtitle colors.
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = Modifier.background(
                color = colorWhite.takeIf { isCheck } ?: Color.Transparent,
                shape = CircleShape
            ),
            tint = if (isCheck) {
                colorAccent
            } else {
                textColorErrorSubtitle
            }
        )
    }
}
