package com.garrarix.library

import com.garrarix.library.platform.DeviceInfoProvider
import com.russhwolf.settings.Settings
import dev.icerock.moko.network.createHttpClientEngine
import dev.icerock.moko.network.generated.apis.DiscoveryApi
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * 25_000L milliseconds is 25 seconds; the same value SharedFactory names HTTP_TIMEOUT_MILLIS.
 */
private const val HTTP_TIMEOUT_MILLIS = 25_000L

fun Settings.createKeyValueStorage(): KeyValueStorage = KeyValueStorage(this, createJson())

/**
 * Replies carry more keys than the models read, so unknown keys are skipped. Defaults (nulls
 * included) are left out of the requests.
 */
fun createJson(): Json = Json {
    ignoreUnknownKeys = true
}

/**
 * Every client: JSON, a 25 s timeout, logging through Napier, and any non-2xx answer thrown as a
 * ResponseException whose message holds the body text (the content downloads look for "Access
 * denied" in it).
 */
@Suppress("UNUSED_PARAMETER")
fun HttpClientConfig<*>.httpClientConfig(deviceInfoProvider: DeviceInfoProvider, json: Json) {
    expectSuccess = true
    install(ContentNegotiation) {
        json(json)
    }
    install(HttpTimeout) {
        requestTimeoutMillis = HTTP_TIMEOUT_MILLIS
        connectTimeoutMillis = HTTP_TIMEOUT_MILLIS
        socketTimeoutMillis = HTTP_TIMEOUT_MILLIS
    }
    install(Logging) {
        logger = object : Logger {
            override fun log(message: String) {
                Napier.d(message, tag = "HttpClient")
            }
        }
        level = LogLevel.INFO
    }
}

/**
 * The discovery API gets a client of its own (it is built before anything else, from the discovery
 * base URL alone).
 */
fun createDiscoveryApi(discoveryBaseUrl: String): DiscoveryApi {
    val json = createJson()
    val httpClient = HttpClient(createHttpClientEngine()) {
        expectSuccess = true
        install(HttpTimeout) {
            requestTimeoutMillis = HTTP_TIMEOUT_MILLIS
        }
    }
    return DiscoveryApi(discoveryBaseUrl, httpClient, json)
}

/** A service answered 400 Bad Request. */
class BadRequestException(message: String? = null) : Exception(message)

/** A service reported an error in its answer. */
class ApiExceptionException(message: String? = null) : Exception(message)

/** Maps a failed answer to the common server error text. */
class ResponseExceptionMapper : (Throwable) -> StringDesc {
    override fun invoke(throwable: Throwable): StringDesc =
        MR.strings.common_serverError_title.desc()
}

/** Maps an error the API reported to its own text, or the common server error text without one. */
class ApiExceptionExceptionMapper : (Throwable) -> StringDesc {
    override fun invoke(throwable: Throwable): StringDesc =
        throwable.message?.desc() ?: MR.strings.common_serverError_title.desc()
}
