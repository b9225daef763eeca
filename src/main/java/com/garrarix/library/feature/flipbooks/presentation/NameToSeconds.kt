/*
 * Maps a title to a duration: zero seconds when the title is empty, otherwise one second, so "a"
 * gives 1s.
 */
package com.garrarix.library.feature.flipbooks.presentation

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal object NameToSeconds : (String) -> Duration {
    override fun invoke(title: String) = (if (title.isEmpty()) 0 else 1).toDuration(DurationUnit.SECONDS)
}
