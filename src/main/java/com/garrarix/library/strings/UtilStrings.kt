/*
 * Implements UtilsStrings by exposing the no-internet title resource as an unresolved StringDesc
 * for callers to localize.
 */
package com.garrarix.library.strings

import com.garrarix.library.MR
import com.garrarix.library.utils.UtilsStrings

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

object UtilStrings: UtilsStrings {

    override val networkErrorTitle: StringDesc = MR.strings.common_noInternetConnection_title.desc()

}
