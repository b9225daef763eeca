/*
 * Holds one shared composable, run inside an AnimatedVisibilityScope, that shows the check
 * drawable at a fixed 18 dp height, aligned to the start of its bounds and centred vertically.
 */
package com.garrarix.library.compose.feature.flipbooks.search

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.garrarix.compose.R

/**
 * The key identifies this lambda's group in composition; with tracked false, swapping its block
 * does not invalidate the places that call it.
 */
internal val searchItemButtonsLambda1 = composableLambdaInstance(
    key = -573464994,
    tracked = false,
    block = @Composable fun AnimatedVisibilityScope.() {
        // Only the height is fixed, so the width comes from measuring the drawable, and the image
        // has no accessibility label.
        Image(
            painter = painterResource(R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier.height(18.dp),
            alignment = Alignment.CenterStart
        )
    }
)
