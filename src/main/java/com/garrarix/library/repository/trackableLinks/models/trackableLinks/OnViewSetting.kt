/*
 * A serializable on-view trigger setting made of an amount and an enabled flag.
 */
package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import kotlinx.serialization.Serializable

@Serializable
data class OnViewSetting(val amount: Int, val isEnabled: Boolean)
