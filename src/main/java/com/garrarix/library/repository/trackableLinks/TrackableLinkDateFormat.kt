/*
 * Formats klock dates as labels for trackable links and parses timestamps sent by the server.
 */
package com.garrarix.library.repository.trackableLinks

import com.soywiz.klock.Date
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset

const val SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
const val SERVER_DATE_FORMAT_LENGTH = 18

fun DateTime.trackableLinkDateFormat(
    shortFormat: Boolean,
    isLinkListHeader: Boolean,
): String {
    val nowDate = DateTime.now()
    val monthName = if (shortFormat) "MMM" else "MMMM"
    return when {
        // Dates are compared as DateTime values, and only the time shown for today is shifted to
        // the local offset.
        date == nowDate.date -> {
            if (isLinkListHeader)
                "Today"
            else
                "Today ${toTimeOffset().format("hh:mm a").uppercase()}"
        }
        year == nowDate.year -> format("$monthName dd")
        else -> format("$monthName dd, yyyy")
    }
}

fun Date.trackableLinkDateFormat(shortFormat: Boolean, isLinkList: Boolean = false): String {
    // This uses the day start, so a today label shows midnight shifted to the local offset.
    return dateTimeDayStart.trackableLinkDateFormat(shortFormat, isLinkList)
}

/**
 * Strings shorter than 19 characters are cut at their own end and do not parse. The parsed value
 * is read as UTC.
 */
fun String.tryParseServerDate(): DateTime? {
    // Only indices 0 through 18 are kept, which drops fractional seconds or zone suffixes.
    return DateFormat(SERVER_DATE_FORMAT)
        .tryParse(slice(0..minOf(SERVER_DATE_FORMAT_LENGTH, lastIndex)))?.utc
}

private fun DateTime.toTimeOffset(time: DateTime? = null): DateTimeTz =
    toOffset(TimezoneOffset.local(time ?: this))
