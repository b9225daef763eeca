package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.VisitsState
import com.garrarix.library.repository.trackableLinks.trackableLinkDateFormat
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntity
import com.soywiz.klock.DateTime

/**
 * Stats dates are stored as text with no zone or fractional seconds, and read back with
 * tryParseServerDate. A null shortStats or publication leaves all of its columns null.
 */
fun TrackableLink.toEntityModel() = TrackableLinkEntity(
    id = id,
    title = title,
    state = state,
    createAt = createAt,
    updateAt = updateAt,
    urlName = urlName,
    shortStatsFullStatsLastViewedAt = shortStats?.fullStats?.lastViewedAt?.format("yyyy-MM-dd'T'HH:mm:ss"),
    shortStatsFullStatsViewDuration = shortStats?.fullStats?.viewDuration,
    shortStatsFullStatsVisits = shortStats?.fullStats?.visits,
    shortStatsSinceLastUpdateLastViewedAt = shortStats?.sinceLastUpdate?.lastViewedAt?.format("yyyy-MM-dd'T'HH:mm:ss"),
    shortStatsSinceLastUpdateViewDuration = shortStats?.sinceLastUpdate?.viewDuration,
    shortStatsSinceLastUpdateVisits = shortStats?.sinceLastUpdate?.visits,
    publicationUid = publication?.uid,
    publicationHashId = publication?.hashId,
    publicationTitle = publication?.url,
    publicationName = publication?.title,
    publicationContentRoot = publication?.contentRoot,
    triggers = triggers,
    lastPulledAtUtc = lastPulledAtUtc
)

/**
 * Throws if the server omits id, title or triggers. lastPulledAtUtc is the time of this
 * conversion, not a server value.
 */
fun dev.icerock.moko.network.generated.models.TrackableLink.toCommonModel() = TrackableLink(
    id = this.id!!,
    title = this.title!!,
    state = this.state,
    createAt = this.createdAt,
    updateAt = this.updatedAt,
    urlName = this.urlName,
    shortStats = this.shortStats?.toCommonModel(),
    publication = this.publication?.toCommonModel(),
    triggers = this.triggers!!.toCommonModel(),
    lastPulledAtUtc = DateTime.now()
)

/**
 * Always builds ShortStats, both Stats and the publication, even when every column is null, so a
 * link saved without stats comes back with empty, non-null stats.
 */
fun TrackableLinkEntity.toCommonModel() = TrackableLink(
    id = id,
    title = title,
    state = state,
    createAt = createAt,
    updateAt = updateAt,
    urlName = urlName,
    shortStats = ShortStats(
        fullStats = Stats(
            lastViewedAt = shortStatsFullStatsLastViewedAt?.tryParseServerDate(),
            viewDuration = shortStatsFullStatsViewDuration,
            visits = shortStatsFullStatsVisits
        ),
        sinceLastUpdate = Stats(
            lastViewedAt = shortStatsSinceLastUpdateLastViewedAt?.tryParseServerDate(),
            viewDuration = shortStatsSinceLastUpdateViewDuration,
            visits = shortStatsSinceLastUpdateVisits
        )
    ),
    publication = TrackableLinkFlipbook(
        publicationUid,
        publicationHashId,
        publicationTitle,
        urlName,
        publicationContentRoot
    ),
    triggers = triggers,
    lastPulledAtUtc = lastPulledAtUtc
)

/**
 * Thumbnails are contentRoot plus "cover400.jpg", so the root must end with a separator. With no
 * publication the URL is just the file name.
 */
fun TrackableLink.toUIModel(searchText: String) = com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink(
    id = id,
    urlName = urlName ?: "",
    search = searchText,
    thumbnailUrl = publication?.contentRoot.orEmpty() + "cover400.jpg",
    title = title,
    type = publication?.title.orEmpty(),
    uid = publication?.hashId.orEmpty(),
    state = if (shortStats?.sinceLastUpdate?.visits ?: 0 == 0) {
        // Elvis binds tighter than ==, so a null count counts as 0. New visits outrank total
        // visits: since-update 0 with full 5 gives HAS_VISITS, and since-update 2 gives
        // HAS_NEW_VISITS.
        if (shortStats?.fullStats?.visits ?: 0 == 0) {
            VisitsState.NO_VISITS
        } else {
            VisitsState.HAS_VISITS
        }
    } else {
        VisitsState.HAS_NEW_VISITS
    },
    visits = shortStats?.fullStats?.visits ?: 0,
    visitsSinceLastUpdate = shortStats?.sinceLastUpdate?.visits ?: 0,
    isUrlActive = state?.contains("Active") ?: false,
    isTriggersActive = triggers?.onDownload?.isEnabled ?: false ||
            triggers?.onNotOpenedUntil?.isEnabled ?: false ||
            triggers?.onView?.isEnabled ?: false,
    deactivedAt = triggers?.autoDisableUntil?.isEnabled ?: false,
    isPublicationActive = state?.contains("PublicationInaccessible") ?: false,
    isTriggersFired = shortStats?.fullStats?.visits != 0,
    lastViewedAt = shortStats?.fullStats?.lastViewedAt?.let {
        // Only formatted when a view time exists; the raw value is kept in lastViewedAtInUtc.
        trackableLinkDateFormat(it, true, false)
    },
    lastViewedAtInUtc = shortStats?.fullStats?.lastViewedAt,
    viewDuration = shortStats?.fullStats?.viewDuration,
    createdAt = createAt?.tryParseServerDate(),
    flipbookUid = publication?.uid.orEmpty()
)

fun TrackableLink.toUICreateModel() =
    com.garrarix.library.feature.createTrackableLink.models.TrackableLink(
        title = this.title,
        uid = this.id,
        flipbookId = this.publication?.hashId.orEmpty(),
        triggerSettings = this.triggers?.toUICreateModel(),
        flipbook = com.garrarix.library.feature.createTrackableLink.models.TrackableLinkFlipbook(
            name = this.publication?.title.orEmpty(),
            uid = this.publication?.uid.orEmpty(),
            thumb = this.publication?.contentRoot.orEmpty() + "cover400.jpg",
            flipbookUid = this.publication?.hashId.orEmpty()
        )
    )
