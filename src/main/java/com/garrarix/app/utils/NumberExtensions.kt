/*
 * Rounds a Float up to the next Int: 2.1 gives 3, while 2.0 stays 2.
 */
package com.garrarix.app.utils

fun Float.roundIntUp(): Int {
    val intValue = toInt()
    return if (this > intValue) {
        intValue + 1
    } else {
        intValue
    }
}
