package com.garrarix.library.feature.trackableLinks.presentation

import com.garrarix.library.feature.trackableLinks.model.ErrorData
import dev.icerock.moko.resources.desc.StringDesc

/**
 * ErrorData as the links list builds it, with the message named text.
 */
internal fun ErrorData(title: StringDesc, text: StringDesc) = ErrorData(title = title, message = text)
