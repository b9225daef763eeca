/*
 * Models one stored trackable link row: an id and title that are never null, optional text,
 * duration and visit-count fields, and a pull time that is never null. The three columns with
 * richer Kotlin types (state, triggers and lastPulledAtUtc) need conversion before storage, which
 * the nested Adapter supplies as SQLDelight ColumnAdapters.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.ColumnAdapter

/**
 * Being a data class, equality and copy cover all nineteen constructor fields, so two rows
 * differing only in lastPulledAtUtc are not equal.
 */
data class TrackableLinkEntity(
  val id: String,
  val title: String,
  val state: List<String>?,
  val createAt: String?,
  val updateAt: String?,
  val urlName: String?,
  val shortStatsFullStatsLastViewedAt: String?,
  val shortStatsFullStatsViewDuration: Double?,
  val shortStatsFullStatsVisits: Int?,
  val shortStatsSinceLastUpdateLastViewedAt: String?,
  val shortStatsSinceLastUpdateViewDuration: Double?,
  val shortStatsSinceLastUpdateVisits: Int?,
  val publicationUid: String?,
  val publicationHashId: String?,
  val publicationUrl: String?,
  val publicationTitle: String?,
  val publicationContentRoot: String?,
  val triggers: TrackableLinkSettings?,
  val lastPulledAtUtc: DateTime
) {
  /**
   * trimMargin strips everything up to each leading bar, giving one "name: value" line per field;
   * null fields print as the text null.
   */
  override fun toString(): String = """
  |TrackableLinkEntity [
  |  id: $id
  |  title: $title
  |  state: $state
  |  createAt: $createAt
  |  updateAt: $updateAt
  |  urlName: $urlName
  |  shortStatsFullStatsLastViewedAt: $shortStatsFullStatsLastViewedAt
  |  shortStatsFullStatsViewDuration: $shortStatsFullStatsViewDuration
  |  shortStatsFullStatsVisits: $shortStatsFullStatsVisits
  |  shortStatsSinceLastUpdateLastViewedAt: $shortStatsSinceLastUpdateLastViewedAt
  |  shortStatsSinceLastUpdateViewDuration: $shortStatsSinceLastUpdateViewDuration
  |  shortStatsSinceLastUpdateVisits: $shortStatsSinceLastUpdateVisits
  |  publicationUid: $publicationUid
  |  publicationHashId: $publicationHashId
  |  publicationUrl: $publicationUrl
  |  publicationTitle: $publicationTitle
  |  publicationContentRoot: $publicationContentRoot
  |  triggers: $triggers
  |  lastPulledAtUtc: $lastPulledAtUtc
  |]
  """.trimMargin()

  /**
   * Each adapter maps a Kotlin type to its stored form: the state list and the settings each go to
   * a String, and the DateTime goes to a Long.
   */
  class Adapter(
    val stateAdapter: ColumnAdapter<List<String>, String>,
    val triggersAdapter: ColumnAdapter<TrackableLinkSettings, String>,
    val lastPulledAtUtcAdapter: ColumnAdapter<DateTime, Long>
  )
}
