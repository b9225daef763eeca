/*
 * Maps platform identifier strings to enum constants.
 */
package com.garrarix.library.utils

enum class Platform(val identifier: String) {
    IOS("ios"),
    ANDROID("android");

    companion object {
        /**
         * Matches identifiers exactly and case-sensitively; null or unknown values give null.
         */
        fun from(value: String?): Platform? {
            return when (value) {
                IOS.identifier -> IOS
                ANDROID.identifier -> ANDROID
                else -> null
            }
        }
    }
}
