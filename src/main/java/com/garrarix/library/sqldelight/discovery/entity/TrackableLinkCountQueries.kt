/*
 * Declares inserting, clearing and reading stored trackable link counts; get yields plain Int
 * values.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface TrackableLinkCountQueries : Transacter {
    fun insert(trackableLinkCount: TrackableLinkCount)

    fun deleteAll()

    fun get(): Query<Int>
}
