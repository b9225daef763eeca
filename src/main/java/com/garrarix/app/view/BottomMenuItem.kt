/*
 * Maps bottom-menu entries to navigation destination ids, and turns a stored ordinal back into an
 * entry.
 */
package com.garrarix.app.view

import com.garrarix.app.R

enum class BottomMenuItem {
    FLIPBOOKS,
    LINKS,
    PROFILE;

    fun toBottomMenuId(): Int = when (this) {
        FLIPBOOKS -> R.id.flipBooksScreen
        LINKS -> R.id.trackableLinksScreen
        PROFILE -> R.id.profileScreen
    }

    companion object {
        fun fromInt(value: Int?): BottomMenuItem {
            // A null or out-of-range value, such as 5, falls back to FLIPBOOKS.
            return values().find { value != null && it.ordinal == value } ?: FLIPBOOKS
        }
    }
}
