/*
 * Declares the operations on stored trackable link rows: writing one entity, reading all rows or
 * one row by id, and deleting one or all rows. Each read comes in two forms, one taking a mapper
 * over the decoded columns and one returning TrackableLinkEntity directly. Extending Transacter
 * lets callers group several of these calls into one transaction.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinkSettings
import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TrackableLinkEntityQueries : Transacter {
  fun upsert(entity: TrackableLinkEntity)

  /**
   * The mapper's parameters match TrackableLinkEntity's constructor in order and type, so a
   * reference to that constructor fits here; T : Any means the mapper may not return null.
   */
  fun <T : Any> get(mapper: (
    id: String,
    title: String,
    state: List<String>?,
    createAt: String?,
    updateAt: String?,
    urlName: String?,
    shortStatsFullStatsLastViewedAt: String?,
    shortStatsFullStatsViewDuration: Double?,
    shortStatsFullStatsVisits: Int?,
    shortStatsSinceLastUpdateLastViewedAt: String?,
    shortStatsSinceLastUpdateViewDuration: Double?,
    shortStatsSinceLastUpdateVisits: Int?,
    publicationUid: String?,
    publicationHashId: String?,
    publicationUrl: String?,
    publicationTitle: String?,
    publicationContentRoot: String?,
    triggers: TrackableLinkSettings?,
    lastPulledAtUtc: DateTime
  ) -> T): Query<T>

  fun get(): Query<TrackableLinkEntity>

  /**
   * Same column shape as get, but narrowed to the row whose id equals the argument, so the Query
   * yields zero or one result.
   */
  fun <T : Any> getById(id: String, mapper: (
    id: String,
    title: String,
    state: List<String>?,
    createAt: String?,
    updateAt: String?,
    urlName: String?,
    shortStatsFullStatsLastViewedAt: String?,
    shortStatsFullStatsViewDuration: Double?,
    shortStatsFullStatsVisits: Int?,
    shortStatsSinceLastUpdateLastViewedAt: String?,
    shortStatsSinceLastUpdateViewDuration: Double?,
    shortStatsSinceLastUpdateVisits: Int?,
    publicationUid: String?,
    publicationHashId: String?,
    publicationUrl: String?,
    publicationTitle: String?,
    publicationContentRoot: String?,
    triggers: TrackableLinkSettings?,
    lastPulledAtUtc: DateTime
  ) -> T): Query<T>

  fun getById(id: String): Query<TrackableLinkEntity>

  fun delete(id: String)

  fun deleteAll()
}
