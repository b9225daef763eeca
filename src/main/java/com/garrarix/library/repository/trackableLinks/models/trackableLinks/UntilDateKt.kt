/*
 * Converts the auto-disable until-date setting between the network trigger model, the stored model
 * and the UI models for display and creation. Coming from the network, the absolute date is taken
 * from the parsed server string, or else worked out as now plus relativeUntil days. Going back,
 * the stored Unix date is formatted into a server date string.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkSettings
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.soywiz.klock.DateTime

import dev.icerock.moko.network.generated.models.TrackableLinksTriggersAutoDisable
import com.garrarix.library.feature.createTrackableLink.models.OnViewSetting as CreateOnViewSetting
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.UntilDate as UIUntilDate

/**
 * 86,400,000 milliseconds, which still fits in an Int.
 */
private const val MILLS_IN_DAY = 24 * 60 * 60 * 1000

/**
 * Only the date and flag reach the display model, and relativeUntil is dropped.
 */
fun UntilDate.toUIModel(): UIUntilDate {
    return UIUntilDate(
        dateUnix = dateUnix,
        isEnabled = isEnabled
    )
}

// Falls back to "now", disabled and one day when no setting is stored
fun UntilDate?.toUICreateModel(): TrackableLinkSettings.UntilDate {
    return TrackableLinkSettings.UntilDate(
        dateUnix = this?.dateUnix ?: DateTime.nowUnixLong(),
        isEnabled = this?.isEnabled ?: false,
        relativeUntil = this?.relativeUntil ?: 1.0
    )
}

fun TrackableLinkSettings.UntilDate.toCommonModel(): UntilDate {
    return UntilDate(
        dateUnix = dateUnix,
        isEnabled = isEnabled,
        relativeUntil = relativeUntil
    )
}

fun CreateOnViewSetting.toCommonModel(): OnViewSetting {
    return OnViewSetting(amount = amount, isEnabled = isEnabled)
}

fun TrackableLinksTriggersAutoDisable.toCommonModel(): UntilDate {
    // With no parsable until and relativeUntil 2.0, the date becomes now + 2 × 86,400,000 ms;
    // toLong truncates fractional days, so 1.5 counts as 1.
    val dateUnix = until
        ?.tryParseServerDate()
        ?.unixMillisLong
        ?: (DateTime.nowUnixLong() + (relativeUntil ?: 0).toLong() * MILLS_IN_DAY)

    // A missing enabled flag counts as disabled.
    val isEnabled = enabled == true

    return UntilDate(
        dateUnix = dateUnix,
        isEnabled = isEnabled,
        relativeUntil = relativeUntil ?: 1.0
    )
}

fun UntilDate.toNetworkModel(): TrackableLinksTriggersAutoDisable {
    return TrackableLinksTriggersAutoDisable(
        enabled = isEnabled,
        until = DateTime.fromUnix(dateUnix).format("yyyy-MM-dd'T'HH:mm:ss"),
        relativeUntil = relativeUntil
    )
}
