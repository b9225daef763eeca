/*
 * Holds a stored user profile row: identity, subscription limits and counts, a pull time and
 * minimum app versions per platform.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.soywiz.klock.DateTime
import com.squareup.sqldelight.ColumnAdapter

/**
 * rowDefaultId is the only non-null field, so readers must handle every other column being absent.
 */
data class UserEntity(
  val rowDefaultId: Long,
  val id: String?,
  val email: String?,
  val firstName: String?,
  val lastName: String?,
  val avatarUrl: String?,
  val subscriptionType: String?,
  val userLimit: Int?,
  val validUntilDate: DateTime?,
  val flipbooksTotalCount: Long?,
  val flipbooksLimit: Long?,
  val trackableLinkTotalCount: Long?,
  val trackableLinkLimit: Long?,
  val unlimitedPublications: Boolean?,
  val lastPulledAtUtc: DateTime?,
  val minIosVersion: String?,
  val minAndroidVersion: String?,
) {
  /**
   * Only the two DateTime fields need converting, since each is stored as a Long column.
   */
  class Adapter(
    val validUntilDateAdapter: ColumnAdapter<DateTime, Long>,
    val lastPulledAtUtcAdapter: ColumnAdapter<DateTime, Long>,
  )

  /**
   * trimMargin strips each line up to and including the leading '|', so field lines keep only
   * their two-space indent.
   */
  override fun toString(): String {
    return """
      |UserEntity [
      |  rowDefaultId: $rowDefaultId
      |  id: $id
      |  email: $email
      |  firstName: $firstName
      |  lastName: $lastName
      |  avatarUrl: $avatarUrl
      |  subscriptionType: $subscriptionType
      |  userLimit: $userLimit
      |  validUntilDate: $validUntilDate
      |  flipbooksTotalCount: $flipbooksTotalCount
      |  flipbooksLimit: $flipbooksLimit
      |  trackableLinkTotalCount: $trackableLinkTotalCount
      |  trackableLinkLimit: $trackableLinkLimit
      |  unlimitedPublications: $unlimitedPublications
      |  lastPulledAtUtc: $lastPulledAtUtc
      |  minIosVersion: $minIosVersion
      |  minAndroidVersion: $minAndroidVersion
      |]
    """.trimMargin()
  }
}
