/*
 * Sorts flipbook failures by the stage where they arose: four downloading stages and four
 * generation stages. Each subclass is a data class with the same two fields, so callers can read
 * message and isNetworkError from the base type. Because the parent is sealed, a when over its
 * subclasses can be exhaustive without an else branch.
 */
package com.garrarix.library.feature.flipbooks.model

sealed class ErrorType {
    abstract val message: String
    abstract val isNetworkError: Boolean

    data class DownloadMetadata(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class DownloadingStatic(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class DownloadingMainAssets(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class DownloadingPageAssets(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class GenerationConfigurationFiles(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class GenerationIndexHtml(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class GenerationMainAssets(override val isNetworkError: Boolean, override val message: String):
        ErrorType()

    data class GenerationPageAssets(override val isNetworkError: Boolean, override val message: String):
        ErrorType()
}
