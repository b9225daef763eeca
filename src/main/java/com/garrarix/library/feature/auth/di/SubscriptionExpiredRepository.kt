/*
 * Contract the subscription-expired view model uses for profile reload, upgrade links, push token
 * state, logout and a stream of the current folder name.
 */
package com.garrarix.library.feature.auth.di

import kotlinx.coroutines.flow.Flow

interface SubscriptionExpiredRepository {
    suspend fun getUserData()
    fun getUpgradeLink(): String
    fun getUpgradeLicenceLink(): String
    fun isTokenRegistered(): Boolean
    suspend fun unregisterPushToken()
    suspend fun logout(isPushAlreadyDisabled: Boolean)
    fun getCurrentFolderName(): Flow<String>
}
