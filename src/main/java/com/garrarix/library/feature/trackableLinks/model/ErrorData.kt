/*
 * Pairs a localized title and message describing a single error.
 */
package com.garrarix.library.feature.trackableLinks.model

import dev.icerock.moko.resources.desc.StringDesc

data class ErrorData(
    val title: StringDesc,
    val message: StringDesc,
)
