package com.garrarix.library.feature.splash.presentation

import com.garrarix.library.utils.ErrorState
import dev.icerock.moko.resources.desc.StringDesc

/**
 * The splash screen's names for ErrorState's fields: isError is isVisible, desc the description,
 * message the title and retry the reload action.
 */
internal fun ErrorState.copy(
    isError: Boolean,
    desc: StringDesc = description,
    message: StringDesc = title,
    retry: () -> Unit = onReload,
): ErrorState = ErrorState(isVisible = isError, title = message, description = desc, onReload = retry)
