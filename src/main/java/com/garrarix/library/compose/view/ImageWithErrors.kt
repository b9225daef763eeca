/*
 * Shows a remote image that fills its box, with a shimmer placeholder on top while loading and a
 * fallback when the load fails. A load-state callback drives the shared showLoading flag that
 * toggles the shimmer. On failure, the fallback is picked in order: if the failure carries an
 * error drawable, the same URL is loaded again and an error icon shows if that also fails;
 * otherwise it shows a network-error image when offline, or a plain coloured box.
 */
package com.garrarix.library.compose.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.garrarix.compose.R
import com.garrarix.library.compose.utils.ConnectionState
import com.garrarix.library.compose.utils.colorBoxError
import com.garrarix.library.compose.utils.connectionState
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.coil.CoilImage
import com.skydoves.landscapist.coil.CoilImageState

/**
 * image with errors handling
 */
@Composable
fun ImageWithErrors(modifier: Modifier, imageUrl: String) {

    val connection by connectionState()
    // Read on each recomposition, so the failure branch reflects the connection state at the time
    // it is drawn.
    val isConnected = connection == ConnectionState.Available

    // Starts true so the shimmer shows before the first state callback arrives.
    var showLoading by remember { mutableStateOf(true) }

    Box(modifier = modifier) {

        CoilImage(imageUrl = imageUrl, onShowLoading = { showLoading = it }) { state ->
            when {
                // This check comes first, so a failure with an error drawable retries even when
                // offline.
                state.errorDrawable != null -> CoilImage(
                    imageUrl = imageUrl,
                    onShowLoading = { showLoading = it },
                    failure = {
                        Image(
                            painterResource(id = R.drawable.ic_error),
                            null,
                            Modifier.align(Alignment.Center)
                        )
                    }
                )
                !isConnected -> Image(
                    painterResource(R.drawable.ic_network_error),
                    null,
                    contentScale = ContentScale.Crop
                )
                else -> Box(modifier = Modifier
                    .background(colorBoxError)
                    .fillMaxSize())
            }
        }

        // Declared after the image, so the Box draws it on top.
        if (showLoading) ShimmerAnimation(modifier = Modifier.fillMaxSize())
    }
}

/**
 * The flag is true only for None and Loading, so both Success and Failure hide the shimmer.
 */
@Composable
private fun CoilImage(
    imageUrl: String,
    onShowLoading: (Boolean) -> Unit,
    failure: @Composable (BoxScope.(CoilImageState.Failure) -> Unit)?
) = CoilImage(
    imageModel = { imageUrl },
    modifier = Modifier.fillMaxSize(),
    imageOptions = ImageOptions(contentScale = ContentScale.Fit),
    onImageStateChanged = { onShowLoading(it == CoilImageState.None || it == CoilImageState.Loading) },
    failure = failure,
)
