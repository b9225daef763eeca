/*
 * Formats durations in seconds as short labels such as "1h 2m 3s" or "12.3s", rounding through
 * roundTo.
 */
package com.garrarix.library.utils

import kotlin.math.pow
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * Values above 59 lose their fraction, so 75.4 gives "1m 15s"; 12.34 rounds to 12.3 and gives
 * "12.3s".
 */
fun formatLinkTime(
    seconds: Double,
    decimalPlaces: Int = 1,
): String =
    if (seconds > 59) {
        formatTimeLabel(seconds.roundToInt())
    } else if (seconds > 0.0 && seconds < 0.1) {
        "<0.1s"
    } else {
        formatTimeLabelWithDecimals(seconds.roundTo(decimalPlaces))
    }

/**
 * Hours show only when nonzero, and minutes once either hours or minutes are; 3600 gives "1h 0m
 * 0s", 5 gives "5s".
 */
fun formatTimeLabel(seconds: Int): String {
    val sb = StringBuilder()
    val hours = seconds / 3600

    if (hours > 0) {
        sb.append("${hours}h ")
    }

    val minutes = (seconds % 3600) / 60

    if (minutes > 0 || hours > 0) {
        sb.append("${minutes}m ")
    }

    val remainingSeconds = seconds % 60
    sb.append("${remainingSeconds}s")

    return sb.toString()
}

fun formatTimeLabelWithDecimals(seconds: Double): String {
    if (seconds > 60) {
        return formatTimeLabel(seconds.roundToInt())
    }

    // Works in tenths: 12.3 becomes 123, giving decimal 3 and integer 12; a zero decimal drops the
    // point, so 3.0 gives "3s".
    val decimalPart = (seconds * 10).roundToInt() % 10
    val integerPart = (seconds * 10).roundToInt() / 10

    return if (decimalPart != 0) {
        "$integerPart.${decimalPart}s"
    } else {
        "${integerPart}s"
    }
}

/**
 * Rounds a given double to the desired number of decimal places.
 *
 * @param decimalPlaces The number of decimal places to round to.
 * @return The rounded double value.
 */
fun Double.roundTo(decimalPlaces: Int = 1): Double {
    val factor = 10.0.pow(decimalPlaces)
    return round(this * factor) / factor
}
