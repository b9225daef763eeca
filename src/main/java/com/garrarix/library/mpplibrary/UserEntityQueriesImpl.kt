/*
 * Reads and writes one user record in the UserEntity SQLite table through a SqlDriver. Reads go
 * through the `get` query, and every live instance of it is kept in a shared list. Each write
 * (reset, update, updateAvatar) runs its SQL and then notifies that list, so listening queries
 * reload. The two updates only touch the row whose rowDefaultId is 0, so they change nothing until
 * that row exists.
 */
package com.garrarix.library.mpplibrary

import com.garrarix.library.sqldelight.discovery.entity.UserEntity
import com.garrarix.library.sqldelight.discovery.entity.UserEntityQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class UserEntityQueriesImpl(
  private val database: MainDBImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), UserEntityQueries {
  /**
   * Holds every Query made by get(...) so that notifyQueries can tell them to re-run after a
   * write; it is filled by the Query objects themselves, not by this class.
   */
  internal val `get`: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Maps each row by column position, so the indices must follow the table's column order under
   * SELECT *. Column 0 is forced non-null with !!, and every other column may come back null.
   * Column 7 is narrowed from Long to Int. Column 13 becomes true only for exactly 1, so a stored
   * 2 reads as false. Columns 8 and 14 are decoded into DateTime by the adapters held on database.
   */
  public override fun <T : Any> `get`(mapper: (
    id: Long,
    id_: kotlin.String?,
    email: kotlin.String?,
    firstName: kotlin.String?,
    lastName: kotlin.String?,
    subscriptionType: kotlin.String?,
    avatarUrl: kotlin.String?,
    userLimit: kotlin.Int?,
    validUntilDate: com.soywiz.klock.DateTime?,
    flipbooksTotalCount: kotlin.Long?,
    flipbooksLimit: kotlin.Long?,
    trackableLinkTotalCount: kotlin.Long?,
    trackableLinkLimit: kotlin.Long?,
    unlimitedPublications: kotlin.Boolean?,
    lastPulledAtUtc: com.soywiz.klock.DateTime?,
    minIosVersion: kotlin.String?,
    minAndroidVersion: kotlin.String?
  ) -> T): Query<T> = Query(1332944316, get, driver, "UserEntity.sq", "get",
      "SELECT * FROM UserEntity") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)?.toInt(),
      cursor.getLong(8)?.let { database.userEntityAdapter.validUntilDateAdapter.decode(it) },
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13)?.let { it == 1L },
      cursor.getLong(14)?.let { database.userEntityAdapter.lastPulledAtUtcAdapter.decode(it) },
      cursor.getString(15),
      cursor.getString(16)
    )
  }

  /**
   * Default mapper that passes the seventeen values straight into UserEntity in the same order.
   */
  public override fun `get`(): Query<UserEntity> = get { id, id_, email, firstName, lastName,
      subscriptionType, avatarUrl, userLimit, validUntilDate, flipbooksTotalCount, flipbooksLimit,
      trackableLinkTotalCount, trackableLinkLimit, unlimitedPublications, lastPulledAtUtc,
      minIosVersion, minAndroidVersion ->
    UserEntity(
      id,
      id_,
      email,
      firstName,
      lastName,
      subscriptionType,
      avatarUrl,
      userLimit,
      validUntilDate,
      flipbooksTotalCount,
      flipbooksLimit,
      trackableLinkTotalCount,
      trackableLinkLimit,
      unlimitedPublications,
      lastPulledAtUtc,
      minIosVersion,
      minAndroidVersion,
    )
  }

  public override fun `reset`() {
    // Writes 17 values: 0 in the first column and NULL in all the rest, emptying the record. OR
    // REPLACE swaps out a conflicting existing row instead of failing.
    driver.execute(1069394485, """
        |INSERT OR REPLACE INTO UserEntity
        |    VALUES (0, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL)
        """.trimMargin(), 0)
    // Reloads every registered get query so observers see the cleared record.
    notifyQueries(1069394485) { database.userEntityQueries.`get` }
  }

  public override fun `update`(
    id: kotlin.String?,
    email: kotlin.String?,
    firstName: kotlin.String?,
    lastName: kotlin.String?,
    subscriptionType: kotlin.String?,
    userLimit: kotlin.Int?,
    validUntilDate: com.soywiz.klock.DateTime?,
    flipbooksTotalCount: kotlin.Long?,
    flipbooksLimit: kotlin.Long?,
    trackableLinkTotalCount: kotlin.Long?,
    trackableLinkLimit: kotlin.Long?,
    unlimitedPublications: kotlin.Boolean?,
    lastPulledAtUtc: com.soywiz.klock.DateTime?,
    minIosVersion: kotlin.String?,
    minAndroidVersion: kotlin.String?
  ) {
    // Sets every column except avatarUrl, which only updateAvatar changes. A null argument writes
    // NULL rather than keeping the old value. The trailing 15 is the number of placeholders bound
    // below.
    driver.execute(-1112913757, """
        |UPDATE UserEntity SET
        |    id = ?,
        |    email = ?,
        |    firstName = ?,
        |    lastName = ?,
        |    subscriptionType = ?,
        |    userLimit = ?,
        |    validUntilDate = ?,
        |    flipbooksTotalCount = ?,
        |    flipbooksLimit = ?,
        |    trackableLinkTotalCount = ?,
        |    trackableLinkLimit = ?,
        |    unlimitedPublications = ?,
        |    lastPulledAtUtc = ?,
        |    minIosVersion = ?,
        |    minAndroidVersion = ?
        |WHERE rowDefaultId = 0
        """.trimMargin(), 15) {
      bindString(1, id)
      bindString(2, email)
      bindString(3, firstName)
      bindString(4, lastName)
      bindString(5, subscriptionType)
      bindLong(6, userLimit?.toLong())
      // Encoding here must mirror the decode used in get, or stored dates will read back wrong.
      bindLong(7, validUntilDate?.let { database.userEntityAdapter.validUntilDateAdapter.encode(it)
          })
      bindLong(8, flipbooksTotalCount)
      bindLong(9, flipbooksLimit)
      bindLong(10, trackableLinkTotalCount)
      bindLong(11, trackableLinkLimit)
      // true becomes 1, false becomes 0 and null stays NULL, matching get, where only 1 reads as
      // true.
      bindLong(12, unlimitedPublications?.let { if (it) 1L else 0L })
      bindLong(13, lastPulledAtUtc?.let { database.userEntityAdapter.lastPulledAtUtcAdapter.encode(it) })
      bindString(14, minIosVersion)
      bindString(15, minAndroidVersion)
    }
    // Reloads all registered get queries after the row changes.
    notifyQueries(-1112913757) { database.userEntityQueries.`get` }
  }

  /**
   * Changes only avatarUrl on row 0; passing null clears it.
   */
  public override fun `updateAvatar`(avatarUrl: kotlin.String?) {
    driver.execute(990097372, """
        |UPDATE UserEntity SET
        |    avatarUrl = ?
        |WHERE rowDefaultId = 0
        """.trimMargin(), 1) {
      bindString(1, avatarUrl)
    }
    notifyQueries(990097372) { database.userEntityQueries.`get` }
  }
}
