/*
 * Declares the operations the bottom navigation view model gets from its factory: maintenance
 * checks, token update and registration, folder and service loading, licence and subscription
 * state, and saved menu and push settings. Suspending members marked NativeCoroutines get
 * generated wrappers for Swift callers, while the plain members are called directly.
 */
package com.garrarix.library.feature.bottomNavigation.di

import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.Platform
import com.rickclephas.kmp.nativecoroutines.NativeCoroutines
import kotlinx.coroutines.flow.Flow

interface BottomNavigationRepository {

    /**
     * Exposed as a stream rather than a single value, and it has no NativeCoroutines annotation.
     */
    fun isServerUnderMaintenance(): Flow<Boolean>
    suspend fun continueDownloadingFlipbooks()
    fun identifyEventWasSend()

    /**
     * Kotlin/Native passes only the listed InvalidPersistentTokenException to Objective-C and
     * Swift callers as an error.
     */
    @NativeCoroutines
    @Throws(InvalidPersistentTokenException::class)
    suspend fun updateToken()

    @NativeCoroutines
    suspend fun loadFolders()

    @NativeCoroutines
    suspend fun getUserPlan(): String?

    @NativeCoroutines
    suspend fun getUserId(): String?

    fun needLoadServices(): Boolean
    fun needSendIdentifyEvent(): Boolean
    fun saveUserLicenceError()
    fun updateUserSavedErrorData()
    fun isSubscriptionExpired(): Boolean
    fun isUserLicenceExpired(): Boolean
    fun registerToken(deviceId: String, deviceName: String, platform: Platform, token: String)
    fun setAppInBackground(value: Boolean)
    fun setSelectedMenuItem(item: Int)
    fun getLastSelectedMenuItem(): Int?
    suspend fun checkMaintenance()

    @NativeCoroutines
    suspend fun needAppUpdate(): Boolean

    fun getPushNotificationsStatus(userId: String): Boolean?
    fun setPushNotificationsStatus(userId: String, enabled: Boolean)
    fun getUserIdIfSaved(): String?
}
