/*
 * Holds a composable with no receiver or arguments that draws the ic_folder drawable as a 24 dp
 * image.
 */
package com.garrarix.library.compose.errors

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R

/**
 * contentDescription is null, so accessibility services treat the icon as decorative.
 */
internal val SubscriptionExpiredAppBarLambda1: @Composable (() -> Unit) = {
    Image(
        painter = painterResource(id = R.drawable.ic_folder),
        contentDescription = null,
        modifier = Modifier.size(24.dp)
    )
}
