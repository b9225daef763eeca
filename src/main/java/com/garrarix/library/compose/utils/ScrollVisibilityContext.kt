package com.garrarix.library.compose.utils

/**
 * Holds scroll visibility context for an item
 * @constructor Create [ScrollVisibilityContext]
 * @param firstVisibleIndex index of the first visible item
 * @param lastVisibleIndex index of the last visible item
 */
data class ScrollVisibilityContext(
    val firstVisibleIndex: Int,
    val lastVisibleIndex: Int
)
