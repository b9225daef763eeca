/*
 * Builds the SQLDelight Android driver, which opens the named SQLite database file with the MainDB
 * schema through the stored context.
 */
package com.garrarix.library

import android.content.Context
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class DatabaseDriverFactory(private val context: Context) {

	fun createDriver(): SqlDriver {
		return AndroidSqliteDriver(
			schema = MainDB.schema,
			context = context,
			name = SQL_DELIGHT_DATABASE_NAME
		)
	}
}
