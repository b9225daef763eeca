/*
 * Builds a BottomNavigationFactory whose repository is an anonymous object adapting domain
 * repositories, KeyValueStorage, the push token service and device info. Flags such as the expiry
 * markers, the last menu item and the identify-event marker are read and written directly in
 * KeyValueStorage. A default is substituted when a stored value is null. Profile-based answers go
 * through getUserInfo, which awaits a profile load before reading the profile flow. The remaining
 * calls delegate unchanged.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationFactory
import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationRepository
import com.garrarix.library.feature.profile.utils.isUpdateAvailable
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.repository.user.models.User
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.Platform
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

fun createBottomNavigationFactory(
    pushNotificationService: PushNotificationTokenService,
    discoveryDomainRepository: DiscoveryDomainRepository,
    tokenDomainRepository: TokenDomainRepository,
    foldersDomainRepository: FoldersDomainRepository,
    flipbooksDomainRepository: FlipbooksDomainRepository,
    userDomainRepository: UserDomainRepository,
    keyValueStorage: KeyValueStorage,
    deviceInfoProvider: DeviceInfoProvider,
): BottomNavigationFactory {
    return BottomNavigationFactory(
        repository = object : BottomNavigationRepository {
            // A missing stored value counts as not expired. Only updateUserSavedErrorData writes
            // this flag here.
            override fun isSubscriptionExpired(): Boolean {
                return keyValueStorage.isSubscriptionExpired ?: false
            }

            // Also defaults to false when unset. saveUserLicenceError sets it to true and
            // updateUserSavedErrorData clears it.
            override fun isUserLicenceExpired(): Boolean {
                return keyValueStorage.isUserLicenceExpired ?: false
            }

            // Clears both expiry flags at once, so both getters return false until
            // saveUserLicenceError sets the licence flag again.
            override fun updateUserSavedErrorData() {
                keyValueStorage.apply {
                    isSubscriptionExpired = false
                    isUserLicenceExpired = false
                }
            }

            override fun getLastSelectedMenuItem(): Int? {
                return keyValueStorage.lastSelectedItem
            }

            override fun setSelectedMenuItem(item: Int) {
                keyValueStorage.lastSelectedItem = item
            }

            // Unlike the expiry flags, a missing value defaults to true. The identify event is
            // therefore requested until identifyEventWasSend stores false.
            override fun needSendIdentifyEvent(): Boolean {
                return keyValueStorage.needSendIdentifyEvent ?: true
            }

            override fun identifyEventWasSend() {
                keyValueStorage.needSendIdentifyEvent = false
            }

            override fun needLoadServices(): Boolean {
                return !discoveryDomainRepository.isServicesLoaded
            }

            override suspend fun needAppUpdate(): Boolean {
                val userProfile = getUserInfo()
                // The elvis fallback covers both a null profile and a null version field. Either
                // case becomes an empty string, which skips the comparison and returns false.
                val minVersion = userProfile?.run {
                    if (deviceInfoProvider.isAndroidDevice) {
                        minAndroidVersion
                    } else {
                        minIosVersion
                    }
                } ?: ""

                return if (minVersion.isNotEmpty()) {
                    isUpdateAvailable(
                        appVersion = deviceInfoProvider.appVersion,
                        serverVersion = minVersion,
                    )
                } else {
                    false
                }
            }

            // Uses the stored id when present. Otherwise it falls back to getUserInfo, which
            // performs a profile load first.
            override suspend fun getUserId(): String? {
                return userDomainRepository.currentUserId
                    ?: getUserInfo()?.id
            }

            override suspend fun getUserPlan(): String? {
                return userDomainRepository.currentUserPlan
            }

            // This is not an override. loadProfile is awaited before first(), so the flow is read
            // only after the load call returns. The result can still be null.
            suspend fun getUserInfo(): User? {
                userDomainRepository.loadProfile()
                return userDomainRepository.userProfileFlow.first()
            }

            override suspend fun loadFolders() {
                foldersDomainRepository.loadFolders()
            }

            override suspend fun continueDownloadingFlipbooks() {
                flipbooksDomainRepository.continueDownloadingFlipbooks()
            }

            // @Throws declares InvalidPersistentTokenException for callers outside Kotlin; other
            // exception types are not declared.
            @Throws(InvalidPersistentTokenException::class)
            override suspend fun updateToken() {
                tokenDomainRepository.updateToken()
            }

            // The status is kept per user id; the nullable result is passed through as is.
            override fun getPushNotificationsStatus(userId: String): Boolean? {
                return keyValueStorage.getPushStatus(userId)
            }

            override fun setPushNotificationsStatus(userId: String, enabled: Boolean) {
                keyValueStorage.addPushStatus(userId, enabled)
            }

            // Unlike getUserId, this never loads the profile and returns null when no id is
            // stored.
            override fun getUserIdIfSaved(): String? {
                return userDomainRepository.currentUserId
            }

            override fun saveUserLicenceError() {
                keyValueStorage.isUserLicenceExpired = true
            }

            override fun setAppInBackground(value: Boolean) {
                flipbooksDomainRepository.setAppInBackground(value)
            }

            override fun registerToken(
                deviceId: String,
                deviceName: String,
                platform: Platform,
                token: String,
            ) {
                // Whether a registration really happens is decided inside registerTokenIfNeeded.
                // This call just passes the four values on in the same order.
                pushNotificationService.registerTokenIfNeeded(
                    deviceId,
                    deviceName,
                    platform,
                    token,
                )
            }

            override fun isServerUnderMaintenance(): Flow<Boolean> {
                return userDomainRepository.isServerUnderMaintenance
            }

            // Only triggers loadProfile and returns nothing. Any outcome has to be read elsewhere,
            // for instance from the isServerUnderMaintenance flow.
            override suspend fun checkMaintenance() {
                userDomainRepository.loadProfile()
            }
        },
    )
}
