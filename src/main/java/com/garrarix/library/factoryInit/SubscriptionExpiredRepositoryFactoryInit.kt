/*
 * Builds a SubscriptionExpiredFactory by wrapping the folder, logout, site URL, push token and
 * user repositories in an anonymous SubscriptionExpiredRepository. Each of its methods hands the
 * call straight to one of them. Localized error titles and texts come from an anonymous Strings
 * object as moko StringDesc values. The factory then passes both objects into each view model it
 * creates.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.MR
import com.garrarix.library.feature.auth.di.SubscriptionExpiredFactory
import com.garrarix.library.feature.auth.di.SubscriptionExpiredRepository
import com.garrarix.library.feature.auth.presentation.SubscriptionExpiredViewModel
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun createSubscriptionExpiredFactory(
    foldersDomainRepository: FoldersDomainRepository,
    logoutDomainRepository: LogoutDomainRepository,
    siteUrlsDomainRepository: SiteUrlsDomainRepository,
    pushNotificationTokenService: PushNotificationTokenService,
    userDomainRepository: UserDomainRepository
) =
    SubscriptionExpiredFactory(
        repository = object : SubscriptionExpiredRepository {

            override suspend fun getUserData() {
                // Loads the profile only for its side effect; nothing is returned to the caller.
                userDomainRepository.loadProfile()
            }

            override suspend fun unregisterPushToken() {
                // The flag is set before the unregister attempt and is not reset here, even if
                // tryUnregisterToken fails.
                pushNotificationTokenService.disableSendingPushToken = true
                pushNotificationTokenService.tryUnregisterToken()
            }

            override fun isTokenRegistered(): Boolean = pushNotificationTokenService.isTokenRegistered()

            // Both upgrade links are read from SiteUrlsDomainRepository on each call, not cached
            // here.
            override fun getUpgradeLink(): String = siteUrlsDomainRepository.subscriptionUrl

            override fun getUpgradeLicenceLink(): String = siteUrlsDomainRepository.updateLicenceUrl

            // A missing folder or folder name is shown as an empty string
            override fun getCurrentFolderName(): Flow<String> =
                foldersDomainRepository.currentFolder.map { folder -> folder?.name ?: "" }

            // The flag is forwarded unchanged to LogoutDomainRepository.
            override suspend fun logout(isPushAlreadyDisabled: Boolean) {
                logoutDomainRepository.logout(isPushAlreadyDisabled)
            }
        },
        strings = object : SubscriptionExpiredViewModel.Strings {
            // Each text is built from an MR resource key on every call; StringDesc resolves it in
            // the current locale when shown.
            override fun getInternetConnectionPopupErrorTitle(): StringDesc =
                MR.strings.profile_noInternetConnectionPopupError_title.desc()

            override fun getServerErrorTitle(): StringDesc = MR.strings.profile_serverError_title.desc()

            override fun getLogoutUnavailableServer(): StringDesc = MR.strings.profile_logoutServerError_text.desc()

            override fun getLogoutUnavailableInternet(): StringDesc =
                MR.strings.profile_logoutInternetConnectionError_text.desc()
        }
    )
