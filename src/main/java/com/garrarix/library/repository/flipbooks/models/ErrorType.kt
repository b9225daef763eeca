/*
 * Names the stages where flipbook download or generation can fail; every case carries the same two
 * fields, so callers can read message and isNetworkError without matching the subtype.
 */
package com.garrarix.library.repository.flipbooks.models

sealed class ErrorType {

    abstract val message: String
    /**
     * Supplied by the creator, not derived from the stage.
     */
    abstract val isNetworkError: Boolean

    /**
     * Four download cases then four generation cases; a when over ErrorType is exhaustive only if
     * it covers all eight.
     */
    data class DownloadingMainAssets(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class DownloadingPageAssets(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class DownloadMetadata(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class DownloadingStatic(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class GenerationIndexHtml(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class GenerationConfigurationFiles(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class GenerationMainAssets(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()

    data class GenerationPageAssets(
        override val isNetworkError: Boolean,
        override val message: String
    ) : ErrorType()
}
