/*
 * Supplies localized texts that handleNetworkException places into ErrorState.
 */
package com.garrarix.library.utils

import dev.icerock.moko.resources.desc.StringDesc

interface UtilsStrings {
    val networkErrorTitle: StringDesc
}
