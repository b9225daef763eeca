/*
 * Registers or unregisters a device for push notifications by sending PUT or DELETE requests to a
 * platform-specific path appended to the configured base path. Each operation has a Response
 * variant that builds and executes the request through the shared HttpClient and returns a
 * NetworkResponse carrying a decoder lambda that uses the injected Json. The plain variant calls
 * it and then calls body() on the result. Query parameters, the body and the accesstoken header
 * are added only when their arguments are non-null.
 */
package dev.icerock.moko.network.generated.apis

import dev.icerock.moko.network.NetworkResponse
import dev.icerock.moko.network.generated.models.RegisterPushNotificationTokenResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.ReceivePipelineException
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.encodedPath
import io.ktor.http.path
import io.ktor.http.takeFrom
import io.ktor.http.content.TextContent
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

public class RegisterDeviceForPushNotificationsApiImpl(
    private val _basePath: String,
    private val _httpClient: HttpClient,
    internal val _json: Json
) : RegisterDeviceForPushNotificationsApi {
    override suspend fun registerForPushNotifications(
        platform: String,
        accesstoken: String?,
        deviceId: String?,
        deviceName: String?,
        body: String?
    ): RegisterPushNotificationTokenResponse = try {
        // The NetworkResponse is obtained first, and body() is called on it here.
        registerForPushNotificationsResponse(platform,
            accesstoken, deviceId, deviceName, body).body()
    } catch (pipeline: ReceivePipelineException) {
        // Rethrows the wrapped cause, so callers get the underlying error instead of the
        // ReceivePipelineException.
        throw pipeline.cause
    }

    override suspend
        fun registerForPushNotificationsResponse(platform: String, accesstoken: String?,
            deviceId: String?, deviceName: String?, body: String?):
	    NetworkResponse<RegisterPushNotificationTokenResponse> {
        val _builder = HttpRequestBuilder()
        _builder.method = HttpMethod.Put
        _builder.url {
            takeFrom(this@RegisterDeviceForPushNotificationsApiImpl._basePath)
            // keep the base path and append the endpoint path to it
            val encodedPath = this.encodedPath
            this.path("target/$platform/FBOnlineClient")
            this.encodedPath = encodedPath + this.encodedPath
            // The device-id and device-name query parameters are appended only when they are
            // non-null.
            deviceId?.let { parameters.append("device-id", it.toString()) }
            deviceName?.let { parameters.append("device-name", it.toString()) }
        }
        if (body != null) {
            // The body is encoded as a JSON string value, so abc is sent as the quoted text "abc"
            // with a JSON content type.
            _builder.setBody(TextContent(this._json.encodeToString(String.serializer(),
                    body), ContentType.Application.Json.withoutParameters()))
        }
        _builder.headers.append("Accept", "application/json")
        if (accesstoken != null) {
            // The accesstoken header is sent only when a token is given.
            _builder.headers.append("accesstoken", accesstoken)
        }
        // The request is executed at this point, but decoding waits until the NetworkResponse's
        // lambda runs.
        val _response = HttpStatement(_builder, _httpClient).execute()
        val _serializer = RegisterPushNotificationTokenResponse.serializer()
        // The lambda reads the whole response body as text and parses it as
        // RegisterPushNotificationTokenResponse.
        return NetworkResponse(_response) { httpResponse ->
            _json.decodeFromString(_serializer,
                httpResponse.call.body<String>())
        }
    }

    override suspend
        fun unregisterForPushNotifications(platform: String, accesstoken: String?, deviceId: String?):
	    RegisterPushNotificationTokenResponse = try {
        unregisterForPushNotificationsResponse(platform,
            accesstoken, deviceId).body()
    } catch (pipeline: ReceivePipelineException) {
        throw pipeline.cause
    }

    override suspend
        fun unregisterForPushNotificationsResponse(platform: String, accesstoken: String?,
            deviceId: String?): NetworkResponse<RegisterPushNotificationTokenResponse> {
        val _builder = HttpRequestBuilder()
        // Unlike registration, this request sends no body and no device-name parameter, only the
        // optional device-id.
        _builder.method = HttpMethod.Delete
        _builder.url {
            takeFrom(this@RegisterDeviceForPushNotificationsApiImpl._basePath)
            // keep the base path and append the endpoint path to it
            val encodedPath = this.encodedPath
            this.path("target/$platform/FBOnlineClient")
            this.encodedPath = encodedPath + this.encodedPath
            deviceId?.let { parameters.append("device-id", it.toString()) }
        }
        _builder.headers.append("Accept", "application/json")
        if (accesstoken != null) {
            _builder.headers.append("accesstoken", accesstoken)
        }
        val _response = HttpStatement(_builder, _httpClient).execute()
        val _serializer = RegisterPushNotificationTokenResponse.serializer()
        return NetworkResponse(_response) { httpResponse ->
            _json.decodeFromString(_serializer,
                httpResponse.call.body<String>())
        }
    }
}
