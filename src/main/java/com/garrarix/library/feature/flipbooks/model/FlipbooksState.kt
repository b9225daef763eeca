/*
 * Sealed screen states for the flipbook list: main and search loading, their errors, and loaded
 * data, where search results group several FlipbooksData entries with a total count, offline flag
 * and last-pull text.
 */
package com.garrarix.library.feature.flipbooks.model

import dev.icerock.moko.resources.desc.StringDesc

sealed class FlipbooksState {
    object Nothing : FlipbooksState()
    object MainLoading : FlipbooksState()
    data class MainLoadingError(val error : ErrorData) : FlipbooksState()
    object SearchLoading : FlipbooksState()
    data class SearchError(val error : ErrorData) : FlipbooksState()
    data class FlipbooksData(
        val flipbooks : List<Flipbook>,
        val totalCount : Int,
        val folderId : String?,
        val folderName : String,
        val isOffline : Boolean,
        val offlineBannerText : StringDesc
    ) : FlipbooksState() {
        /**
         * True once the loaded list reaches totalCount, e.g. 20 items with totalCount 20; a
         * totalCount of zero or below always yields true.
         */
        val allFlipbooks: Boolean get() = flipbooks.size >= totalCount
    }
    data class SearchData(
        val flipbooks: List<FlipbooksData>,
        val searchText : String,
        val totalFlipbooksCount : Int,
        val isOffline : Boolean,
        val lastPulledAtUtc : StringDesc
    ) : FlipbooksState()

    data class ErrorData(val title : StringDesc, val message : StringDesc)
}
