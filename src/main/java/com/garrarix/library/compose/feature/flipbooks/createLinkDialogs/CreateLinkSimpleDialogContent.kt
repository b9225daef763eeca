/*
 * Shows the loading state of the create-link dialog: a stretched background image with an
 * accent-coloured spinner centred on it. When isTabletDevice() returns true, the image area sits
 * below a title block that receives the dismiss callback. Otherwise the image and spinner fill all
 * the space.
 */
package com.garrarix.library.compose.feature.flipbooks.createLinkDialogs

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.garrarix.library.compose.utils.colorAccent
import com.garrarix.library.compose.utils.isTabletDevice
import com.garrarix.library.compose.utils.noRippleClickable

/**
 * onDismissClick is passed only to TabletTitleBlock, so the phone layout never calls it.
 */
class CreateLinkSimpleDialogContent(
    private val onDismissClick: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        if (isTabletDevice()) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                TabletTitleBlock(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onDismissClick = onDismissClick
                )

                // Inside the Column, weight(1f) gives this Box all the height left below the title
                // block.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .noRippleClickable(TabletNoRippleClickLambda),
                    contentAlignment = Alignment.TopStart
                ) {

                    // FillBounds stretches the drawable to the Box on both axes and ignores its
                    // aspect ratio. The null description marks it as decorative for accessibility.
                    Image(
                        painter = painterResource(R.drawable.create_link_loading_phone_bg),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    // No progress value is given, so the indicator is indeterminate and keeps
                    // spinning.
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = colorAccent
                    )
                }
            }
        } else {
            // This is the same image and spinner, but across the full size and with no title.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .noRippleClickable(PhoneNoRippleClickLambda),
                contentAlignment = Alignment.TopStart
            ) {

                Image(
                    painter = painterResource(R.drawable.create_link_loading_phone_bg),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )

                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = colorAccent
                )
            }
        }
    }
}
