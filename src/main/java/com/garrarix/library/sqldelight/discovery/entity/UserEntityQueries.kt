/*
 * Reads, resets and updates the stored user row; get either builds UserEntity or passes all
 * seventeen columns to a caller's mapper.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.soywiz.klock.DateTime
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface UserEntityQueries : Transacter {
  /**
   * The mapper parameters match UserEntity's constructor in order and type, so ::UserEntity fits
   * here; changing a field means changing both signatures.
   */
  fun <T : Any> get(mapper: (rowDefaultId: Long,
                             id: String?,
                             email: String?,
                             firstName: String?,
                             lastName: String?,
                             avatarUrl: String?,
                             subscriptionType: String?,
                             userLimit: Int?,
                             validUntilDate: DateTime?,
                             flipbooksTotalCount: Long?,
                             flipbooksLimit: Long?,
                             trackableLinkTotalCount: Long?,
                             trackableLinkLimit: Long?,
                             unlimitedPublications: Boolean?,
                             lastPulledAtUtc: DateTime?,
                             minIosVersion: String?,
                             minAndroidVersion: String?) -> T): Query<T>

  fun get(): Query<UserEntity>

  fun reset()

  /**
   * Takes no row id or key, and leaves out rowDefaultId and avatarUrl; the avatar changes only
   * through updateAvatar.
   */
  fun update(
    id: String?,
    email: String?,
    firstName: String?,
    lastName: String?,
    subscriptionType: String?,
    userLimit: Int?,
    validUntilDate: DateTime?,
    flipbooksTotalCount: Long?,
    flipbooksLimit: Long?,
    trackableLinkTotalCount: Long?,
    trackableLinkLimit: Long?,
    unlimitedPublications: Boolean?,
    lastPulledAtUtc: DateTime?,
    minIosVersion: String?,
    minAndroidVersion: String?,
  )

  fun updateAvatar(avatarUrl: String?)
}
