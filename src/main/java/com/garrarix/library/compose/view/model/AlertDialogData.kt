/*
 * Describes one alert dialog: optional title and message, button texts, an optional action color,
 * whether a negative button shows, and callbacks that default to doing nothing.
 */
package com.garrarix.library.compose.view.model

import androidx.compose.ui.graphics.Color

data class AlertDialogData(
    val title: String?,
    val message: String?,
    val isShowNegativeButton: Boolean = false,
    val actionButtonText: String?,
    val actionButtonColor: Color? = null,
    val negativeButtonText: String? = null,
    val onPositiveButtonClick: () -> Unit = {},
    val onNegativeButtonClick: () -> Unit = {},
    val onDismissRequest: () -> Unit = {},
)
