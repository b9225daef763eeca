/*
 * Registers and unregisters the device's push notification token with a remote service, and keeps
 * the registered token, device id and platform in key-value storage. Each request builds its API
 * client from a base URL found through the discovery repository and sends the current access
 * token. Registration runs in a coroutine on the main dispatcher: it first unregisters the given
 * device, then registers it, then saves the three values. Unregistering clears those values again.
 * The disableSendingPushToken flag is checked both before and after the register call, so a
 * disable that arrives during registration is undone.
 */
package com.garrarix.library.pushNotifications

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.utils.Platform
import dev.icerock.moko.network.generated.apis.RegisterDeviceForPushNotificationsApi
import dev.icerock.moko.network.generated.apis.RegisterDeviceForPushNotificationsApiImpl
import dev.icerock.moko.network.isNetworkConnectionError
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class PushNotificationTokenService(
    private val keyValueStorage: KeyValueStorage,
    private val tokenDomainRepository: TokenDomainRepository,
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    userRepository: UserDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json,
) {
    private val userDomainRepository = userRepository
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Looks up the base URL on every call, so each request uses the endpoint that discovery
     * returns at that moment.
     */
    private suspend fun pushNotificationsApi(): RegisterDeviceForPushNotificationsApi {
        val baseUrl = discoveryDomainRepository.getBaseUrl(ServiceType.USER_PUSH_NOTIFICATIONS, SubsystemType.GENERIC)
        return RegisterDeviceForPushNotificationsApiImpl(baseUrl, httpClient, json)
    }

    suspend fun isPushNotificationsEnabled(): Boolean {
        userDomainRepository.loadProfile()
        // If no profile is present after loading, push counts as disabled.
        val userId = userDomainRepository.userProfileFlow.first()?.id ?: return false
        // A stored status of null counts as false.
        return keyValueStorage.getPushStatus(userId) == true
    }

    /**
     * A null token and an empty token both mean not registered.
     */
    fun isTokenRegistered(): Boolean = !keyValueStorage.pushNotificationsToken.isNullOrEmpty()

    /**
     * Callers set this to stop registration; the registration coroutine reads it twice.
     */
    var disableSendingPushToken = false

    fun registerTokenIfNeeded(deviceId: String, deviceName: String, platform: Platform, token: String) {
        // If this exact token is already stored, it was registered before, so nothing is sent.
        if (keyValueStorage.pushNotificationsToken == token) return
        coroutineScope.launch {
            try {
                // An unregister failure is only logged, so the new registration still goes ahead.
                try {
                    unregisterToken(deviceId, platform)
                } catch (e: Throwable) {
                    Napier.e("push notification registration error", e)
                }
                if (disableSendingPushToken) return@launch
                val api = pushNotificationsApi()
                api.registerForPushNotifications(
                    platform.identifier,
                    tokenDomainRepository.getAccessToken(),
                    deviceId,
                    deviceName,
                    token,
                )
                // These values are saved only after the register call returns, so a failed call
                // leaves this token unsaved.
                keyValueStorage.pushNotificationsToken = token
                keyValueStorage.deviceId = deviceId
                keyValueStorage.platform = platform.identifier
                // The flag may have been set while the request was running; if so, the
                // registration is undone.
                if (disableSendingPushToken) {
                    // we disabled push notification after registration
                    tryUnregisterToken()
                }
                // if disableSendingPushToken is still false - success!
            } catch (e: Throwable) {
                Napier.e("push notification registration error", e)
                // After any failure, waits 100 seconds and starts over in a new coroutine. That
                // new call checks the stored token again, so the retries stop once the same token
                // has been saved.
                delay(100.toDuration(DurationUnit.SECONDS))
                registerTokenIfNeeded(deviceId, deviceName, platform, token)
            }
        }
    }

    suspend fun tryUnregisterToken() {
        // Sends nothing unless a device id is stored, Platform.from recognises the stored
        // platform, and a token is stored.
        val deviceId = keyValueStorage.deviceId ?: return
        val platform = Platform.from(keyValueStorage.platform) ?: return
        if (keyValueStorage.pushNotificationsToken != null) {
            unregisterToken(deviceId, platform)
        }
    }

    suspend fun unregisterToken(deviceId: String, platform: Platform) {
        try {
            val api = pushNotificationsApi()
            api.unregisterForPushNotifications(
                platform.identifier,
                tokenDomainRepository.getAccessToken(),
                deviceId,
            )
            // The stored values are cleared only after the server call succeeds.
            keyValueStorage.pushNotificationsToken = null
            keyValueStorage.deviceId = null
            keyValueStorage.platform = null
        } catch (error: Throwable) {
            // Network connection errors are passed to the caller; any other error is swallowed and
            // the stored values stay as they are.
            if (error.isNetworkConnectionError()) {
                throw error
            }
        }
    }
}
