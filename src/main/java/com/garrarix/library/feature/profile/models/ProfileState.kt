/*
 * Models the profile screen as loading, empty, an error with title and message, or data holding
 * rows, user id and last-pull text.
 */
package com.garrarix.library.feature.profile.models

import dev.icerock.moko.resources.desc.StringDesc

sealed class ProfileState {
    object Loading : ProfileState()
    object None : ProfileState()
    data class Error(
        val title: StringDesc,
        val message: StringDesc
    ) : ProfileState()

    data class Data(
        val items: List<ProfileItem>,
        val userId: String,
        val lastPulledAt: StringDesc
    ) : ProfileState()
}
