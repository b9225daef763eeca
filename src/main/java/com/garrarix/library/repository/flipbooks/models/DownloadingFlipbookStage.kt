/*
 * Numbers the stages of a flipbook download, with each value equal to its declaration position.
 */
package com.garrarix.library.repository.flipbooks.models

enum class DownloadingFlipbookStage(val value: Int) {
    NONE(0),
    LOADING_STATIC(1),
    GENERATE_CONFIGURATION_FILES(2),
    GENERATE_MAIN_ASSETS(3),
    GENERATE_PAGE_ASSETS(4),
    DOWNLOAD_MAIN_ASSETS(5),
    GENERATE_INDEX_HTML(6),
    DOWNLOAD_PAGE_ASSETS(7)
}
