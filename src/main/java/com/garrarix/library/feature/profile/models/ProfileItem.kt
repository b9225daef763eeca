/*
 * Models each row of the profile screen as a sealed hierarchy, so a when over ProfileItem must
 * cover every row kind. Rows that sit in grouped blocks carry a PositionInBlock for their place in
 * the group, and addTo lets an item append itself to a list as the screen's rows are built.
 */
package com.garrarix.library.feature.profile.models

import dev.icerock.moko.resources.desc.StringDesc

sealed class ProfileItem {
    object Spacer : ProfileItem()
    object Feedback : ProfileItem()

    data class Logout(val isLoggingOut: Boolean) : ProfileItem()
    data class User(val name: String?, val email: String, val avatarUrl: String?) : ProfileItem()
    data class Header(val title: StringDesc) : ProfileItem()
    data class HeaderWithLink(val title: StringDesc, val url: String, val linkText: StringDesc) : ProfileItem()

    data class Link(
        val title: StringDesc,
        val actionTitle: StringDesc,
        val url: String,
        val positionInBlock: PositionInBlock
    ) : ProfileItem()

    data class Regular(
        val title: StringDesc,
        val valueTitle: StringDesc,
        val positionInBlock: PositionInBlock
    ) : ProfileItem()

    data class PushNotifications(
        val title: StringDesc,
        val positionInBlock: PositionInBlock
    ) : ProfileItem()

    enum class PositionInBlock {
        TOP, REGULAR, BOTTOM, SINGLE
    }

    /**
     * Appends this item as it is, without checking for duplicates.
     */
    fun addTo(list: MutableList<ProfileItem>) {
        list.add(this)
    }
}
