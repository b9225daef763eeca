/*
 * Maps klock DateTime columns to a Long of Unix epoch milliseconds and back, so anything finer
 * than a millisecond is lost when a value is stored.
 */
package com.garrarix.library.database

import com.soywiz.klock.DateTime
import com.squareup.sqldelight.ColumnAdapter

internal class DateTimeAdapter : ColumnAdapter<DateTime, Long> {

    override fun decode(databaseValue: Long): DateTime {
        return DateTime.fromUnix(databaseValue)
    }

    override fun encode(value: DateTime): Long {
        return value.unixMillisLong
    }
}
