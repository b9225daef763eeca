package com.garrarix.app.feature.viewFlipbook

/**
 * The screen the flipbook viewer was opened from.
 */
enum class RouteToViewFlipbookFrom {
    FLIPBOOK_LIST,
    FLIPBOOK_SEARCH_LIST,
    PUSH_NOTIFICATION,
    TRACKABLE_LINK_DETAIL,
}
