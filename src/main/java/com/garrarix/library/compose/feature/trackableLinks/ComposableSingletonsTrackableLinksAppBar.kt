/*
 * Holds one prebuilt composable lambda that draws the search image for the trackable links app
 * bar. It is created once, when its object is first accessed.
 */
package com.garrarix.library.compose.feature.trackableLinks

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.garrarix.compose.R

internal object `ComposableSingletons$TrackableLinksAppBarKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = R.drawable.ic_search),
            contentDescription = null
        )
    }

}
