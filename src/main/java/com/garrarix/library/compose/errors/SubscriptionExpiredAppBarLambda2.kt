/*
 * Holds a no-argument composable that draws the ic_search drawable with no accessibility
 * description.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.garrarix.compose.R

/**
 * With no size modifier, the image takes the drawable's intrinsic size.
 */
internal val SubscriptionExpiredAppBarLambda2: @Composable (() -> Unit) = {
    Image(painter = painterResource(id = R.drawable.ic_search), contentDescription = null)
}
