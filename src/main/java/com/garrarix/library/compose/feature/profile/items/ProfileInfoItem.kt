/*
 * Provides the fallback avatar for a failed Coil image load on the profile. The lambda matches a
 * failure slot: it runs inside a BoxScope and receives the CoilImageState.Failure value.
 */
package com.garrarix.library.compose.feature.profile.items

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.garrarix.compose.R
import com.skydoves.landscapist.coil.CoilImageState

/**
 * Ignores the failure details and draws the bundled default avatar, cropped to fill 56 dp.
 * RoundedCornerShape(50) means a 50 percent corner radius, so the clip is a circle.
 */
val profileInfoErrorImage: @Composable BoxScope.(CoilImageState.Failure) -> Unit = {
    Image(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .size(56.dp),
        painter = painterResource(id = R.drawable.ic_avatar_default),
        contentDescription = null,
        contentScale = ContentScale.Crop,
    )
}
