/*
 * Pairs a flipbook id with a flow of integer progress values.
 */
package com.garrarix.library.repository.flipbooks.models

import kotlinx.coroutines.flow.Flow

data class DownloadingFlipbook(
    val id: String,
    val progress: Flow<Int>
)
