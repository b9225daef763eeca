/*
 * Three fixed states that a profile error screen can be in.
 */
package com.garrarix.library.compose.errors

enum class ProfileErrorScreenState {
    IS_SUBSCRIPTION_EXPIRED, IS_NEED_UPDATE_APP, IS_USER_LICENCE_EXPIRED
}
