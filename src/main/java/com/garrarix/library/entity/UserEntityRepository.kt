/*
 * Stores and observes one user record through the generated userEntityQueries of MainDB. The
 * suspend write functions switch to Dispatchers.Default before running their query, so callers can
 * use them from the main thread. getFlow turns each query result into a User model, or null when
 * the row has no id yet. Writes that change the table lead the flow to emit again.
 */
package com.garrarix.library.entity

import com.garrarix.library.MainDB
import com.garrarix.library.repository.user.models.User
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class UserEntityRepository(private val database: MainDB) {

  suspend fun reset() = withContext(Dispatchers.Default) {
    database.userEntityQueries.reset()
  }

  /**
   * Only the URL is passed, with no id, so the query decides which row it touches.
   */
  suspend fun updateAvatar(avatarUrl: String) = withContext(Dispatchers.Default) {
    database.userEntityQueries.updateAvatar(avatarUrl = avatarUrl)
  }

  /**
   * Every User field except avatarUrl is written, so the stored avatar changes only through
   * updateAvatar.
   */
  suspend fun update(user: User) = withContext(Dispatchers.Default) {
    database.userEntityQueries.update(
      id = user.id,
      email = user.email,
      firstName = user.firstName,
      lastName = user.lastName,
      subscriptionType = user.subscriptionType,
      userLimit = user.userLimit,
      validUntilDate = user.validUntilDate,
      flipbooksTotalCount = user.flipbooksTotalCount,
      flipbooksLimit = user.flipbooksLimit,
      trackableLinkTotalCount = user.trackableLinkTotalCount,
      trackableLinkLimit = user.trackableLinkLimit,
      unlimitedPublications = user.unlimitedPublications,
      lastPulledAtUtc = user.lastPulledAtUtc,
      minIosVersion = user.minIosVersion,
      minAndroidVersion = user.minAndroidVersion
    )
  }

  // Emits null while the stored user row has no id.
  fun getFlow(): Flow<User?> {
    // asFlow re-emits when the queried table changes, and each result is read on
    // Dispatchers.Default rather than the collector's thread.
    return database.userEntityQueries.get().asFlow().map {
      withContext(Dispatchers.Default) {
        // executeAsOne throws when the query returns no row or more than one, so the table must
        // hold exactly one row whenever the flow emits.
        val userEntity = it.executeAsOne()
        val id = userEntity.id ?: return@withContext null
        // Once id is set, the !! reads throw NullPointerException if email, the four flipbook and
        // trackable-link counts and limits, unlimitedPublications or lastPulledAtUtc are still
        // null, and the exception fails the flow.
        User(
          id = id,
          email = userEntity.email!!,
          firstName = userEntity.firstName,
          lastName = userEntity.lastName,
          avatarUrl = userEntity.avatarUrl,
          subscriptionType = userEntity.subscriptionType,
          userLimit = userEntity.userLimit,
          validUntilDate = userEntity.validUntilDate,
          flipbooksTotalCount = userEntity.flipbooksTotalCount!!,
          flipbooksLimit = userEntity.flipbooksLimit!!,
          trackableLinkTotalCount = userEntity.trackableLinkTotalCount!!,
          trackableLinkLimit = userEntity.trackableLinkLimit!!,
          unlimitedPublications = userEntity.unlimitedPublications!!,
          lastPulledAtUtc = userEntity.lastPulledAtUtc!!,
          minIosVersion = userEntity.minIosVersion,
          minAndroidVersion = userEntity.minAndroidVersion,
        )
      }
    }
  }
}
