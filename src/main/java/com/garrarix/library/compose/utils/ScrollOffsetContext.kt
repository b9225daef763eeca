package com.garrarix.library.compose.utils

/**
 * Holds scroll offset context for an item
 * @constructor Create [ScrollOffsetContext]
 * @param firstVisibleIndex index of an item
 * @param firstVisibleOffset scroll offset of an item in px
 */
data class ScrollOffsetContext(val firstVisibleIndex: Int, val firstVisibleOffset: Int)
