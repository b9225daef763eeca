package com.garrarix.library.feature.profile.di

import com.garrarix.library.feature.profile.models.User
import kotlinx.coroutines.flow.Flow

interface ProfileRepository {
    fun getUserFlow(): Flow<User>
    /**
     * Returns nothing, so loaded profile data can reach callers only through getUserFlow.
     */
    suspend fun loadProfile()
    fun getProfileUrl(): String
    fun getSubscriptionUrl(): String
    fun getFeedbackUrl(title: String, email: String): String

    suspend fun loadAvatar()
    fun isPushNotificationsEnabled(userId: String): Boolean
    fun isSubscriptionExpired(): Boolean
    fun subscriptionExpired()
    fun userLicenceExpired()
    fun isUserLicenceExpired(): Boolean
    suspend fun logout(isPushAlreadyDisabled: Boolean)
    /**
     * A Flow rather than a Boolean, so collectors see each change.
     */
    fun isUnderMaintenance(): Flow<Boolean>

    fun isTokenRegistered(): Boolean
}
