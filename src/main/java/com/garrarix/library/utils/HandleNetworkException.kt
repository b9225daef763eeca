/*
 * Turns a caught exception into a visible ErrorState whose reload runs the given callback.
 */
package com.garrarix.library.utils

import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Handles the network exception and returns the error state
 */
fun handleNetworkException(
    exception: Exception,
    utilsStrings: UtilsStrings,
    errorMapper: (Throwable) -> StringDesc,
    onReload: () -> Unit,
): ErrorState =
    if (exception.isNetworkConnectionError()) {
        // Connection failures, as judged by moko-network, get the shared network error title
        // rather than a mapped one.
        ErrorState(
            isVisible = true,
            title = utilsStrings.networkErrorTitle,
            description = utilsStrings.networkErrorTitle,
            onReload = onReload,
        )
    } else {
        // Any other exception has its title produced by errorMapper.
        ErrorState(
            isVisible = true,
            title = errorMapper(exception),
            description = utilsStrings.networkErrorTitle,
            onReload = onReload,
        )
    }
