/*
 * Converts link data between the generated network model, the database entity and two UI models,
 * with TrackableLink as the hub that every conversion passes through. Network data enters through
 * toCommonModel, toEntityModel flattens it into table columns, and the entity's toCommonModel
 * rebuilds it from those columns. The UI mappers then derive display values, such as visit state,
 * cover URL and on/off flags, from the stats, the state strings and the trigger settings.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.soywiz.klock.DateTime
import com.garrarix.library.feature.trackableLinks.model.trackableLinks.VisitsState
import com.garrarix.library.repository.trackableLinks.trackableLinkDateFormat
import com.garrarix.library.repository.trackableLinks.tryParseServerDate
import com.garrarix.library.sqldelight.discovery.entity.TrackableLinkEntity

/**
 * lastPulledAtUtc is set when a network response is mapped and is kept unchanged through the
 * database.
 */
data class TrackableLink(
    val id: String,
    val title: String,
    val state: List<String>?,
    val createAt: String?,
    val updateAt: String?,
    val urlName: String?,
    val shortStats: ShortStats?,
    val publication: TrackableLinkFlipbook? = null,
    val triggers: TrackableLinkSettings?,
    val lastPulledAtUtc: DateTime,
)

/**
 * Flattens the nested stats and publication into columns. View times become text in the
 * yyyy-MM-dd'T'HH:mm:ss pattern, which the entity mapper reads back through tryParseServerDate. A
 * null parent leaves all of its columns null.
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
    publicationUrl = publication?.url,
    publicationTitle = publication?.title,
    publicationContentRoot = publication?.contentRoot,
    triggers = triggers,
    lastPulledAtUtc = lastPulledAtUtc
)

/**
 * id, title and triggers are asserted with !!, so a response missing any of them throws
 * NullPointerException. The pull time is the current time at mapping.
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
 * ShortStats, both Stats objects and TrackableLinkFlipbook are always built, even when every
 * column is null. After a database round trip these fields are therefore non-null objects with
 * null contents. The flipbook arguments are positional and follow its constructor order.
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
        publicationUrl,
        publicationContentRoot
    ),
    triggers = triggers,
    lastPulledAtUtc = lastPulledAtUtc
)

/**
 * Missing counts become 0 and missing strings become empty. The cover URL appends cover400.jpg to
 * contentRoot, which gives just cover400.jpg when there is no publication.
 */
fun TrackableLink.toUIModel(searchText: String) = com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLink(
    id = id,
    linkUrl = urlName ?: "",
    searchText = searchText,
    coverUrl = publication?.contentRoot.orEmpty() + "cover400.jpg",
    trackableLinkName = title,
    flipbookName = publication?.title.orEmpty(),
    flipbookHash = publication?.hashId.orEmpty(),
    visitsState = if (shortStats?.sinceLastUpdate?.visits ?: 0 == 0) {
        // Reached only when there are no new visits, because new visits take precedence. For
        // example, 2 since the last update gives HAS_NEW_VISITS, 0 new with 5 in total gives
        // HAS_VISITS, and null or 0 for both gives NO_VISITS.
        if (shortStats?.fullStats?.visits ?: 0 == 0) {
            VisitsState.NO_VISITS
        } else {
            VisitsState.HAS_VISITS
        }
    } else {
        VisitsState.HAS_NEW_VISITS
    },
    totalVisits = shortStats?.fullStats?.visits ?: 0,
    newVisits = shortStats?.sinceLastUpdate?.visits ?: 0,
    isActive = state?.contains("Active") ?: false,
    notifications = triggers?.onDownload?.isEnabled ?: false ||
            triggers?.onNotOpenedUntil?.isEnabled ?: false ||
            triggers?.onView?.isEnabled ?: false,
    disableOn = triggers?.autoDisableUntil?.isEnabled ?: false,
    isUnavailable = state?.contains("PublicationInaccessible") ?: false,
    hasVisit = (shortStats?.fullStats?.visits ?: 0) != 0,
    lastVisit = shortStats?.fullStats?.lastViewedAt?.let {
        // Only formatted when a view time exists; the raw value is kept in lastVisitDateTime.
        it.trackableLinkDateFormat(true, false)
    },
    lastVisitDateTime = shortStats?.fullStats?.lastViewedAt,
    totalSeconds = shortStats?.fullStats?.viewDuration,
    createdAtUtc = createAt?.tryParseServerDate(),
    flipbookId = publication?.uid.orEmpty()
)

/**
 * Builds the create-form model. settings is null when triggers is null, and the flipbook is always
 * built, with empty strings where publication fields are missing.
 */
fun TrackableLink.toUICreateModel() =
    com.garrarix.library.feature.createTrackableLink.models.TrackableLink(
        name = this.title,
        id = this.id,
        flipbookHash = this.publication?.hashId.orEmpty(),
        settings = this.triggers?.toUICreateModel(),
        flipbook = com.garrarix.library.feature.createTrackableLink.models.TrackableLinkFlipbook(
            name = this.publication?.title.orEmpty(),
            id = this.publication?.uid.orEmpty(),
            coverUrl = this.publication?.contentRoot.orEmpty() + "cover400.jpg",
            flipbookHash = this.publication?.hashId.orEmpty()
        )
    )
