/*
 * Declares what the profile view model needs: a stream of user data, profile and avatar loading,
 * profile, subscription and feedback URLs, expiry flags and their setters, push and token checks,
 * a maintenance stream and logout.
 */
package com.garrarix.library.feature.profile.di

import com.garrarix.library.feature.profile.models.User
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    val userFlow: Flow<User>
    suspend fun loadProfile()
    val profileUrl: String
    val subscriptionUrl: String
    fun getFeedbackUrl(title: String, email: String): String

    suspend fun loadAvatar()
    fun isPushNotificationsEnabled(userId: String): Boolean
    val isSubscriptionExpired: Boolean
    fun subscriptionExpired()
    fun userLicenceExpired()
    val isUserLicenceExpired: Boolean
    suspend fun logout(forceClear: Boolean)
    fun isUnderMaintenance(): Flow<Boolean>

    fun isTokenRegistered(): Boolean
}
