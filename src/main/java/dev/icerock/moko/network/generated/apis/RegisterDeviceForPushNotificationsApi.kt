/*
 * Declares the contract for registering and unregistering a device for push notifications. Each
 * call comes in two forms: one returns the decoded RegisterPushNotificationTokenResponse, and a
 * ...Response variant returns it wrapped in NetworkResponse. The companion invoke lets the
 * interface name act as a constructor for RegisterDeviceForPushNotificationsApiImpl.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.RegisterPushNotificationTokenResponse
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

interface RegisterDeviceForPushNotificationsApi {

    /**
     * Only platform is required; the other arguments default to null and may be left out.
     */
    suspend fun registerForPushNotifications(
        platform: kotlin.String,
        accesstoken: kotlin.String? = null,
        deviceId: kotlin.String? = null,
        deviceName: kotlin.String? = null,
        body: kotlin.String? = null
    ): RegisterPushNotificationTokenResponse

    suspend fun registerForPushNotificationsResponse(
        platform: kotlin.String,
        accesstoken: kotlin.String? = null,
        deviceId: kotlin.String? = null,
        deviceName: kotlin.String? = null,
        body: kotlin.String? = null
    ): NetworkResponse<RegisterPushNotificationTokenResponse>

    /**
     * Takes no deviceName or body, unlike registration.
     */
    suspend fun unregisterForPushNotifications(
        platform: kotlin.String,
        accesstoken: kotlin.String? = null,
        deviceId: kotlin.String? = null
    ): RegisterPushNotificationTokenResponse

    suspend fun unregisterForPushNotificationsResponse(
        platform: kotlin.String,
        accesstoken: kotlin.String? = null,
        deviceId: kotlin.String? = null
    ): NetworkResponse<RegisterPushNotificationTokenResponse>

    companion object {
        // basePath has a default, so callers need only pass httpClient and json.
        operator fun invoke(
            basePath: kotlin.String = "http://localhost",
            httpClient: HttpClient,
            json: Json,
        ): RegisterDeviceForPushNotificationsApi {
            return RegisterDeviceForPushNotificationsApiImpl(basePath, httpClient, json)
        }
    }
}
