/*
 * Classifies flipbook failures by stage: four generation steps, three downloading steps and the
 * metadata download. Each case records whether a network failure caused it, and because the
 * hierarchy is sealed, a when expression over ErrorType can be exhaustive.
 */
package com.garrarix.library.feature.viewedFlipbook.model

sealed class ErrorType {
    abstract val isNetworkError: Boolean

    data class GenerationPageAssets(override val isNetworkError: Boolean): ErrorType()
    data class GenerationIndexHtml(override val isNetworkError: Boolean): ErrorType()
    data class GenerationConfigurationFiles(override val isNetworkError: Boolean): ErrorType()
    data class GenerationMainAssets(override val isNetworkError: Boolean): ErrorType()
    data class DownloadingPageAssets(override val isNetworkError: Boolean): ErrorType()
    data class DownloadingMainAssets(override val isNetworkError: Boolean): ErrorType()
    data class DownloadingStatic(override val isNetworkError: Boolean): ErrorType()
    data class DownloadMetadata(override val isNetworkError: Boolean): ErrorType()
}
