/*
 * Starts folder and flipbook loading concurrently in the given scope and suspends until both
 * finish; a failure in either is rethrown by awaitAll.
 */
package com.garrarix.library.feature.flipbooks.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun FlipbooksViewModel.loadFoldersAndFlipbooks(
    scope: CoroutineScope,
): List<Unit> = listOf(
    scope.async { loadFoldersStep() },
    scope.async { loadFlipbooksStep() },
).awaitAll()
