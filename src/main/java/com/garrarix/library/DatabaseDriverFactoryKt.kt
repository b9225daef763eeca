/*
 * Holds the database file name used by the driver factory.
 */
@file:JvmName("DatabaseDriverFactoryKt")

package com.garrarix.library

internal const val SQL_DELIGHT_DATABASE_NAME = "MainDB.db"
