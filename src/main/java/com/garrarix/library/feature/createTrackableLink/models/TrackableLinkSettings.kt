package com.garrarix.library.feature.createTrackableLink.models

import com.soywiz.klock.DateTime
import com.soywiz.klock.DateTimeTz
import com.soywiz.klock.TimezoneOffset
import com.soywiz.klock.days

data class TrackableLinkSettings(
    val onView: OnViewSetting,
    val onDownload: OnViewSetting,
    val onNotOpenedUntil: UntilDate,
    val autoDisableUntil: UntilDate,
) {
    data class UntilDate(
        /**
         * Unix date.
         */
        val dateUnix: Long,
        val isEnabled: Boolean,
        val relativeUntil: Double,
    ) {

        val formattedDate: String
            get() {
                val date = DateTime.fromUnix(dateUnix)
                val dateMidNight = date + 1.days
                // A date falling on the current local day is shown as the following day
                return if (date.toTimeOffset().local.date == DateTime.now().toTimeOffset().local.date) {
                    // The offset is taken one day later, so a daylight-saving change overnight
                    // uses the next day's offset.
                    dateMidNight.toTimeOffset(date + 1.days).format(MONTH_DAY_YEAR_PATTERN)
                } else {
                    // Uses the offset in effect on that date rather than today's.
                    date.toTimeOffset(date).format(MONTH_DAY_YEAR_PATTERN)
                }
            }
    }

    companion object {
        /**
         * Day is zero-padded; month is an abbreviated name.
         */
        private const val MONTH_DAY_YEAR_PATTERN = "MMM dd, yyyy"
    }

}

/**
 * Applies the local timezone offset in effect at [time], or at this moment when [time] is null.
 */
private fun DateTime.toTimeOffset(time: DateTime? = null): DateTimeTz =
    toOffset(TimezoneOffset.local(time ?: this))
