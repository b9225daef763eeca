/*
 * Models the repository's view of a flipbook download as a closed set of states and maps them into
 * the separate state and error types of three feature packages. Every state carries a progress
 * StateFlow<Double> and an isUpdating flag, and each mapper passes both unchanged to the matching
 * UI variant. The mappers differ mainly in how an error's message reaches the UI. The flipbooks
 * mapper stores it inside the error type, the viewedFlipbook mapper passes it beside the type, and
 * the trackableLinks mapper drops it. Each when has no else branch, so a new state or error
 * subclass fails to compile until every mapper handles it.
 */
package com.garrarix.library.repository.flipbooks.models

import kotlinx.coroutines.flow.StateFlow
import com.garrarix.library.feature.flipbooks.model.DownloadingFlipbookState as UIDownloadingFlipbookState
import com.garrarix.library.feature.flipbooks.model.ErrorType as UIErrorType
import com.garrarix.library.feature.viewedFlipbook.model.DownloadingFlipbookState as UIBookDownloadingFlipbookState
import com.garrarix.library.feature.viewedFlipbook.model.ErrorType as UIBookErrorType
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.DownloadingFlipbookState as UITrackableLinkDownloadingFlipbookState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ErrorType as UITrackableLinkErrorType

/**
 * Every variant exposes progress and isUpdating through these abstract members, so mappers read
 * them without casting. Only InProgress and Error add fields of their own.
 */
sealed class DownloadingFlipbookState {
    /**
     * Mappers hand over this flow object itself, not a value read from it, so the UI keeps seeing
     * later progress updates.
     */
    abstract val progress: StateFlow<Double>
    abstract val isUpdating: Boolean

    /**
     * isUpdating defaults to false in all five variants, so it needs passing only when true.
     */
    data class Started(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    data class Downloaded(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    /**
     * flipbookName has no default and comes after isUpdating. A positional call such as
     * InProgress(flow, false, name) must therefore also give isUpdating.
     */
    data class InProgress(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false,
        val flipbookName: String
    ) : DownloadingFlipbookState()

    data class DownloadAssets(
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()

    /**
     * Unlike the other variants, type comes before progress, so positional calls must follow this
     * order.
     */
    data class Error(
        val type: ErrorType,
        override val progress: StateFlow<Double>,
        override val isUpdating: Boolean = false
    ) : DownloadingFlipbookState()
}

/**
 * Internal, so it is callable only inside this module. Each repository variant maps by name to the
 * flipbooks variant with the same fields.
 */
internal fun DownloadingFlipbookState.toUIFlipbooksModel():UIDownloadingFlipbookState = when (this){
    is DownloadingFlipbookState.Downloaded -> {
        UIDownloadingFlipbookState.Downloaded(progress, isUpdating)
    }
    is DownloadingFlipbookState.InProgress -> {
        UIDownloadingFlipbookState.InProgress(progress, isUpdating,flipbookName)
    }
    is DownloadingFlipbookState.Error -> {
        // The error type goes through its own flipbooks mapper first, and here the type leads the
        // arguments, before progress and isUpdating.
        UIDownloadingFlipbookState.Error(type.toUIFlipbooksModel(),progress,isUpdating)
    }
    is DownloadingFlipbookState.Started -> {
        UIDownloadingFlipbookState.Started(progress, isUpdating)
    }
    is DownloadingFlipbookState.DownloadAssets -> {
        UIDownloadingFlipbookState.DownloadAssets(progress, isUpdating)
    }
}

/**
 * Keeps both isNetworkError and message, so the flipbooks Error state needs no separate message
 * argument.
 */
fun ErrorType.toUIFlipbooksModel():UIErrorType = when(this){
    is ErrorType.DownloadMetadata -> {
        UIErrorType.DownloadMetadata(isNetworkError,message)
    }
    is ErrorType.DownloadingMainAssets -> {
        UIErrorType.DownloadingMainAssets(isNetworkError,message)
    }
    is ErrorType.DownloadingPageAssets -> {
        UIErrorType.DownloadingPageAssets(isNetworkError,message)
    }
    is ErrorType.DownloadingStatic -> {
        UIErrorType.DownloadingStatic(isNetworkError,message)
    }
    is ErrorType.GenerationConfigurationFiles -> {
        UIErrorType.GenerationConfigurationFiles(isNetworkError,message)
    }
    is ErrorType.GenerationIndexHtml -> {
        UIErrorType.GenerationIndexHtml(isNetworkError,message)
    }
    is ErrorType.GenerationMainAssets -> {
        UIErrorType.GenerationMainAssets(isNetworkError,message)
    }
    is ErrorType.GenerationPageAssets -> {
        UIErrorType.GenerationPageAssets(isNetworkError,message)
    }
}


/**
 * Same one-to-one mapping as above, but into the viewedFlipbook types. Only the Error branch
 * differs in shape.
 */
fun DownloadingFlipbookState.toUIFlipbookModel():UIBookDownloadingFlipbookState{
    return when(this){
        is DownloadingFlipbookState.DownloadAssets -> {
            UIBookDownloadingFlipbookState.DownloadAssets(progress, isUpdating)
        }
        is DownloadingFlipbookState.Downloaded -> {
            UIBookDownloadingFlipbookState.Downloaded(progress, isUpdating)
        }
        is DownloadingFlipbookState.Error -> {
            // The viewedFlipbook error type holds only isNetworkError, so the message is passed
            // separately, between the type and progress.
            UIBookDownloadingFlipbookState.Error(type.toUIFlipbookModel(), type.message, progress, isUpdating)
        }
        is DownloadingFlipbookState.InProgress -> {
            UIBookDownloadingFlipbookState.InProgress(progress, isUpdating ,flipbookName)
        }
        is DownloadingFlipbookState.Started -> {
            UIBookDownloadingFlipbookState.Started(progress, isUpdating)
        }
    }
}

internal fun ErrorType.toUIFlipbookModel():UIBookErrorType= when(this){
    is ErrorType.DownloadingMainAssets -> {
        UIBookErrorType.DownloadingMainAssets(isNetworkError)
    }
    is ErrorType.DownloadMetadata -> {
        UIBookErrorType.DownloadMetadata(isNetworkError)
    }
    is ErrorType.DownloadingPageAssets -> {
        UIBookErrorType.DownloadingPageAssets(isNetworkError)
    }
    is ErrorType.DownloadingStatic -> {
        UIBookErrorType.DownloadingStatic(isNetworkError)
    }
    is ErrorType.GenerationConfigurationFiles -> {
        UIBookErrorType.GenerationConfigurationFiles(isNetworkError)
    }
    is ErrorType.GenerationIndexHtml -> {
        UIBookErrorType.GenerationIndexHtml(isNetworkError)
    }
    is ErrorType.GenerationMainAssets -> {
        UIBookErrorType.GenerationMainAssets(isNetworkError)
    }
    is ErrorType.GenerationPageAssets -> {
        UIBookErrorType.GenerationPageAssets(isNetworkError)
    }
}

/**
 * Maps into the trackableLinks types. Here neither the Error state nor its error type receives the
 * message.
 */
fun DownloadingFlipbookState.toUITrackableLinkModel():UITrackableLinkDownloadingFlipbookState{
    return when(this){
        is DownloadingFlipbookState.DownloadAssets -> {
            UITrackableLinkDownloadingFlipbookState.DownloadAssets(progress, isUpdating)
        }
        is DownloadingFlipbookState.Downloaded -> {
            UITrackableLinkDownloadingFlipbookState.Downloaded(progress, isUpdating)
        }
        is DownloadingFlipbookState.Error -> {
            // No message argument, so for this model an error's text is not carried forward; only
            // its kind and isNetworkError remain.
            UITrackableLinkDownloadingFlipbookState.Error(type.toUITrackableLinkModel(), progress, isUpdating)
        }
        is DownloadingFlipbookState.InProgress -> {
            UITrackableLinkDownloadingFlipbookState.InProgress(progress, isUpdating ,flipbookName)
        }
        is DownloadingFlipbookState.Started -> {
            UITrackableLinkDownloadingFlipbookState.Started(progress, isUpdating)
        }
    }
}

/**
 * Same shape as the viewedFlipbook error mapper. Each of the eight kinds keeps only
 * isNetworkError.
 */
fun ErrorType.toUITrackableLinkModel():UITrackableLinkErrorType= when(this){
    is ErrorType.DownloadingMainAssets -> {
        UITrackableLinkErrorType.DownloadingMainAssets(isNetworkError)
    }
    is ErrorType.DownloadMetadata -> {
        UITrackableLinkErrorType.DownloadMetadata(isNetworkError)
    }
    is ErrorType.DownloadingPageAssets -> {
        UITrackableLinkErrorType.DownloadingPageAssets(isNetworkError)
    }
    is ErrorType.DownloadingStatic -> {
        UITrackableLinkErrorType.DownloadingStatic(isNetworkError)
    }
    is ErrorType.GenerationConfigurationFiles -> {
        UITrackableLinkErrorType.GenerationConfigurationFiles(isNetworkError)
    }
    is ErrorType.GenerationIndexHtml -> {
        UITrackableLinkErrorType.GenerationIndexHtml(isNetworkError)
    }
    is ErrorType.GenerationMainAssets -> {
        UITrackableLinkErrorType.GenerationMainAssets(isNetworkError)
    }
    is ErrorType.GenerationPageAssets -> {
        UITrackableLinkErrorType.GenerationPageAssets(isNetworkError)
    }
}
