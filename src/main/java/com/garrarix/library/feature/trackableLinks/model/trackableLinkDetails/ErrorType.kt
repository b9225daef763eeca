/*
 * Models a failure as one of eight sealed cases, each a data class holding just a network-error
 * flag, so a when over ErrorType can be exhaustive.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

sealed class ErrorType {
    /**
     * Set per instance, so two equal cases need matching flags.
     */
    abstract val isNetworkError: Boolean

    data class GenerationConfigurationFiles(override val isNetworkError: Boolean) : ErrorType()
    data class DownloadingPageAssets(override val isNetworkError: Boolean) : ErrorType()
    data class DownloadingMainAssets(override val isNetworkError: Boolean) : ErrorType()
    data class GenerationPageAssets(override val isNetworkError: Boolean) : ErrorType()
    data class GenerationIndexHtml(override val isNetworkError: Boolean) : ErrorType()
    data class GenerationMainAssets(override val isNetworkError: Boolean) : ErrorType()
    data class DownloadingStatic(override val isNetworkError: Boolean) : ErrorType()
    data class DownloadMetadata(override val isNetworkError: Boolean) : ErrorType()
}
