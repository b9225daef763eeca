/*
 * Handles each download state of a flipbook that the link details view model is opening: errors
 * become an alert, and finished or asset-ready downloads become navigation. Every call first
 * checks that the view model still holds an uncancelled opening job for this flipbook, so states
 * that arrive after the open has ended are ignored. Both terminal paths clear the view model's
 * downloading name and cancel the opening job, which turns any later state into a no-op. The
 * in-progress path only publishes the name.
 */
package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.DownloadingFlipbookState
import com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails.ErrorType

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import kotlin.jvm.internal.Ref

internal class OpenFlipbookStateHandler(
    private val viewModel: TrackableLinkDetailsViewModel,
    private val flipbookId: String,
    private val flipbookPageId: String?,
) {

    suspend fun handle(state: DownloadingFlipbookState) {
        val opening = viewModel.openingFlipbookJobs[flipbookId]

        // A missing or cancelled job means this open has already finished or been abandoned, so
        // the state is dropped.
        if (opening == null || opening.isCancelled) {
            return
        }

        if (state is DownloadingFlipbookState.Error) {
            // Error types outside the two groups below keep these empty values when the alert is
            // dispatched.
            var errorTitle: StringDesc = "".desc()
            var errorMessage: StringDesc = "".desc()

            when (state.type) {
                is ErrorType.DownloadingMainAssets, is ErrorType.DownloadingPageAssets,
                is ErrorType.DownloadMetadata,
                    -> {
                    // Network failures get the connection title, and the message depends on
                    // whether the flipbook was being updated or opened. For example, isUpdating
                    // true gives the update-failed internet text.
                    if (state.type.isNetworkError) {
                        errorTitle = viewModel.strings.connectionErrorPopupTitle
                        errorMessage = if (state.isUpdating) {
                            viewModel.strings.attemptToUpdateFailedAlertInternet
                        } else {
                            viewModel.strings.attemptToOpenFailedAlertInternet
                        }
                    } else {
                        errorTitle = viewModel.strings.serverErrorPopupTitle
                        errorMessage = if (state.isUpdating) {
                            viewModel.strings.attemptToUpdateFailedAlertServer
                        } else {
                            viewModel.strings.attemptToOpenFailedAlertServer
                        }
                    }
                }

                is ErrorType.GenerationIndexHtml, is ErrorType.GenerationMainAssets,
                is ErrorType.GenerationPageAssets,
                is ErrorType.DownloadingStatic, is ErrorType.GenerationConfigurationFiles,
                    -> {
                    // Non-network failures in this group show the cannot-open title with the
                    // unsupported static version text, whatever isUpdating is, unlike the download
                    // group.
                    if (state.type.isNetworkError) {
                        errorTitle = viewModel.strings.connectionErrorPopupTitle
                        errorMessage = if (state.isUpdating) {
                            viewModel.strings.attemptToUpdateFailedAlertInternet
                        } else {
                            viewModel.strings.attemptToOpenFailedAlertInternet
                        }
                    } else {
                        errorTitle = viewModel.strings.cantOpenFlipbookTitle
                        errorMessage = viewModel.strings.unsupportedStaticVersionText
                    }
                }

                else -> {}
            }

            viewModel.eventsDispatcher.dispatchEvent(
                OpenFlipbookShowErrorAlert(
                    title = Ref.ObjectRef<StringDesc>().apply { element = errorTitle },
                    message = Ref.ObjectRef<StringDesc>().apply { element = errorMessage },
                )
            )
            viewModel._downloadingFlipbookName.value = null
            // Cancelling the opening job after dispatch makes the guard at the top drop any later
            // state for this flipbook.
            viewModel.openingFlipbookJobs[flipbookId]?.cancel()

            viewModel.repository.markFlipbookDownloadingErrorAsHandled(flipbookId)
        } else if (state is DownloadingFlipbookState.Downloaded ||
            state is DownloadingFlipbookState.DownloadAssets
        ) {

            // Navigation happens only when this flipbook is still the one being opened and the
            // state is not an update. Otherwise nothing is cleared and the job stays active.
            if (viewModel.openingFlipbookId == flipbookId && !state.isUpdating) {
                viewModel.eventsDispatcher.dispatchEvent(
                    OpenFlipbookRouteToFlipbook(
                        flipbookId = flipbookId,
                        flipbookPageId = flipbookPageId,
                    )
                )

                if (state is DownloadingFlipbookState.Downloaded) {
                    viewModel.repository.markFlipbookDownloadingErrorAsHandled(flipbookId)
                }

                viewModel._downloadingFlipbookName.value = null
                viewModel.openingFlipbookId = null
                viewModel.openingFlipbookJobs[flipbookId]?.cancel()
            }
        } else if (state is DownloadingFlipbookState.InProgress && !state.isUpdating) {
            viewModel._downloadingFlipbookName.value = viewModel.flipbookName
        }
    }
}
