/*
 * Renders the trailing control of a flipbook search result as an open icon, an update button, a
 * download button or a progress bar, chosen by the flipbook status. One Box stacks four
 * ButtonsAnimatedVisibility blocks, and each block is keyed by an is-check on one FlipbookStatus
 * subtype. The caller supplies the progress percent and the click callbacks. The progress bar's
 * label, size and colors are worked out before layout.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.custom.ButtonsAnimatedVisibility
import com.garrarix.library.compose.custom.FlipbookRoundedButton
import com.garrarix.library.compose.custom.ImageButton
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.colorBlueLight
import com.garrarix.library.compose.utils.colorPinkLight
import com.garrarix.library.compose.utils.colorPinkProgressIndicator
import com.garrarix.library.compose.utils.colorPinkText
import com.garrarix.library.compose.utils.colorProgressIndicator
import com.garrarix.library.compose.utils.flippingBooksTypography
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.feature.flipbooks.model.FlipbookStatus
import com.garrarix.library.feature.flipbooks.model.isProgressActive

@Composable
fun SearchItemButtons(
  percent: Int,
  status: FlipbookStatus,
  isDownloaded: Boolean,
  onDownloadClick: () -> Unit,
  onUpdateClick: () -> Unit
) {

  // The label is chosen in order. With no active progress it shows the downloaded text. Otherwise
  // a flipbook not yet downloaded shows downloading, and a downloaded one shows updating. For
  // example, active progress with isDownloaded true yields the updating text.
  val buttonStringId = when {
    !status.isProgressActive -> R.string.flipbook_downloaded_text
    !isDownloaded -> R.string.flipbook_downloading_text
    else -> R.string.flipbook_updating_text
  }

  // Tablets get a fixed 328dp bar and phones fill the available width. Both keep 10dp of end
  // padding and the 18dp height the indicator uses.
  val progressModifier = if (isTabletDevice())
    Modifier
      .padding(end = 10.dp)
      .width(328.dp)
      .height(18.dp)
  else Modifier
    .fillMaxWidth()
    .padding(end = 10.dp)
    .height(18.dp)

  // Active progress uses the blue palette and anything else uses pink, with the bar, track and
  // text colors switching together.
  val color = if (status.isProgressActive) colorProgressIndicator else colorPinkProgressIndicator
  val backgroundColor =
    if (status.isProgressActive) colorBlueLight else colorPinkLight
  val textColor = if (status.isProgressActive) colorAccent else colorPinkText

  Box {
    ButtonsAnimatedVisibility(status is FlipbookStatus.DownloadedUpToDate) {
      ImageButton(
        id = R.drawable.ic_property_flipbook_downloaded_green,
        contentDescriptionId = R.string.buttons_to_open,
      )
    }

    // Shown only for DownloadedDeprecated and anchored to the bottom start of the enclosing Box.
    ButtonsAnimatedVisibility(status is FlipbookStatus.DownloadedDeprecated,
      modifier = Modifier
        .align(Alignment.BottomStart)
        .width(65.dp)
        .height(18.dp)) {
      FlipbookRoundedButton(
        onClick = onUpdateClick,
        modifier = Modifier
          .align(Alignment.BottomStart)
          .width(66.dp)
          .height(16.dp)
      ) {
        Text(text = stringResource(R.string.flipbooks_item_update))
      }
    }

    ButtonsAnimatedVisibility(status is FlipbookStatus.NotDownloaded,
      modifier = Modifier
        .align(Alignment.BottomStart)
        .width(66.dp)
        .height(16.dp)) {
      FlipbookRoundedButton(
        onClick = onDownloadClick
      ) {
        Text(text = stringResource(R.string.flipbooks_item_download))
      }
    }

    // Sizing is left to the inner Box's progressModifier, which is clipped to 30dp corners so the
    // bar gets rounded ends.
    ButtonsAnimatedVisibility(status is FlipbookStatus.DownloadInProgress,
      modifier = Modifier) {
      Box(
        contentAlignment = Alignment.Center,
        modifier = progressModifier
          .clip(RoundedCornerShape(30.dp))
      ) {
        // Dividing by 100f maps a 0–100 percent onto the indicator's 0–1 range, so 45 becomes
        // 0.45. No clamping happens here.
        LinearProgressIndicator(
          progress = percent / 100f,
          modifier = Modifier
            .fillMaxWidth()
            .height(18.dp),
          color = color,
          backgroundColor = backgroundColor
        )
        // Centered over the bar by the Box's contentAlignment, with percent filled into the chosen
        // string as its format argument.
        Text(
          text = stringResource(buttonStringId, percent),
          style = flippingBooksTypography.h4,
          color = textColor
        )
      }
    }
  }
}
