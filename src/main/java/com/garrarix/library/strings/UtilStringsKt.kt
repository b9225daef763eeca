/*
 * Declares a top-level constant whose Java-facing class name is fixed as UtilStringsKt.
 */
@file:JvmName("UtilStringsKt")

package com.garrarix.library.strings

const val NULL_STRING = "NULL"
