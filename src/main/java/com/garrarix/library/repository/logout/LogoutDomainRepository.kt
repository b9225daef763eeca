/*
 * Ends a signed-in session: it optionally unregisters the push token, then clears the stored
 * tokens, cached flipbooks, folders, trackable links and their analytics, the user entity and
 * several key-value settings. The single logout call runs these steps in a fixed order and returns
 * nothing. No step's result is checked here.
 */
package com.garrarix.library.repository.logout

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.UserEntityRepository
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinkAnalyticsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinksDomainRepository

class LogoutDomainRepository(
    private val userEntityRepository: UserEntityRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val foldersDomainRepository: FoldersDomainRepository,
    private val flipbooksDomainRepository: FlipbooksDomainRepository,
    private val trackableLinksDomainRepository: TrackableLinksDomainRepository,
    private val trackableLinkAnalyticsDomainRepository: TrackableLinkAnalyticsDomainRepository,
    private val pushNotificationTokenService: PushNotificationTokenService,
    private val keyValueStorage: KeyValueStorage
) {

    suspend fun logout(isPushAlreadyDisabled: Boolean) {
        // Callers that have already turned push off pass true, which skips the unregister attempt.
        // Otherwise the attempt runs before resetTokens, while the stored tokens still exist.
        if (!isPushAlreadyDisabled) {
            pushNotificationTokenService.tryUnregisterToken()
        }
        // This flag is set back to false on every logout, whichever branch ran above.
        pushNotificationTokenService.disableSendingPushToken = false
        tokenDomainRepository.resetTokens()
        flipbooksDomainRepository.clear()
        foldersDomainRepository.clear()
        trackableLinkAnalyticsDomainRepository.clear()
        trackableLinksDomainRepository.clear()
        userEntityRepository.reset()
        // Each setting named here is set to null. Storage keys not named here or in resetTokens
        // keep their values.
        with(keyValueStorage) {
            lastSelectedItem = null
            needSendIdentifyEvent = null
            isSubscriptionExpired = null
            isUserLicenceExpired = null
            debugUrl = null
            debugMode = null
        }
    }
}
