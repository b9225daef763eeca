/*
 * Formats a timestamp for the offline banner in local time with an uppercased time: only the time
 * if it is today, the time plus month and day within this year, otherwise the time plus weekday
 * and full date.
 */
package com.garrarix.library.repository.flipbooks

import com.garrarix.library.MR
import com.soywiz.klock.DateTime
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.format

fun DateTime.getOfflineBannerText(): StringDesc {
    val now = DateTime.now()
    val time = this.local.format("h:mm a").uppercase()
    return when {
        this.local.local.date == now.local.local.date -> MR.strings.workOfflinePopup_textWithTime_title.format(time)
        this.local.local.year == now.local.local.year -> MR.strings.workOfflinePopup_textWithDateAndTime_title.format(
            time, this.local.format("MMM d")
        )
        else -> MR.strings.workOfflinePopup_textWithDateAndTime_title.format(
            time, this.local.format("E, MMM d, yyyy")
        )
    }
}
