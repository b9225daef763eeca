package com.garrarix.library.feature.profile.utils

/**
 * Parts are compared as numbers from left to right, and the first differing part decides: app
 * "1.10" against server "1.9" gives false.
 */
fun isUpdateAvailable(appVersion: String, serverVersion: String): Boolean {
    val appVersionParts = appVersion.split(".")
    val serverVersionParts = serverVersion.split(".")

    val lengthArrays = minOf(appVersionParts.size, serverVersionParts.size)
    for (index in 0 until lengthArrays) {
        // A non-numeric part such as "3-beta" makes toInt throw NumberFormatException.
        val currentMajor = appVersionParts[index].toInt()
        val newMajor = serverVersionParts[index].toInt()

        if (newMajor > currentMajor) {
            return true
        } else if (newMajor < currentMajor) {
            return false
        }
    }

    // Т.к. мы не уверены, что массивы номеров версий одной длины, нужно проверить,
    // что массив номера сервера длиннее текущей версии
    return serverVersionParts.size > appVersionParts.size
}
