/*
 * Shows a centered loading indicator by embedding an Android view, inflated from a layout
 * resource, inside a Compose box.
 */
package com.garrarix.library.compose.view

import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.garrarix.compose.R

@Composable
fun ProgressView(modifier: Modifier = Modifier, paddingBottom: Dp = 0.dp) {
    // Padding comes before fillMaxSize, so the box fills only the space above the bottom inset;
    // paddingBottom = 40.dp shifts the indicator's center 20.dp upward.
    Box(modifier.padding(bottom = paddingBottom).fillMaxSize(), contentAlignment = Alignment.Center) {
        // The factory runs when the view is first created and inflates with no parent.
        AndroidView(factory = { context ->
            val view = LayoutInflater.from(context).inflate(R.layout.lottie_progress_view, null, false)
            view.findViewById<View>(R.id.loader)
            view
        })
    }
}
