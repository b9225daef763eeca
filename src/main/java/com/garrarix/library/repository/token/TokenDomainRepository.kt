/*
 * Keeps the access and persistent tokens in key-value storage and refreshes the access token over
 * the network. updateToken looks up the logon service URL through discovery, builds a token API
 * client and sends the stored persistent token. saveTokens and resetTokens always write both keys
 * together, and accessToken reads the stored access token back.
 */
package com.garrarix.library.repository.token

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.utils.InvalidPersistentTokenException

import dev.icerock.moko.network.generated.apis.TokenApi
import dev.icerock.moko.network.generated.models.TokenRequest

import io.ktor.client.HttpClient

import kotlinx.serialization.json.Json

class TokenDomainRepository(
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val keyValueStorage: KeyValueStorage,
    private val httpClient: HttpClient,
    private val json: Json
) {

    /**
     * A new client is built on each call, so a changed discovery base URL takes effect on the next
     * refresh.
     */
    private suspend fun tokenApi(): TokenApi {
        val baseUrl =
            discoveryDomainRepository.getBaseUrl(ServiceType.LOGON2, SubsystemType.GENERIC)
        return TokenApi(baseUrl, httpClient,json)
    }

    /**
     * This is never null, because a missing token reads as an empty string.
     */
    val accessToken: String
        get() = keyValueStorage.token ?: ""

    /**
     * The same token in the function form the repositories call.
     */
    @JvmName("accessTokenOrEmpty")
    fun getAccessToken(): String = accessToken

    /** Updates [accessToken] using the stored persistent token
     * @throws InvalidPersistentTokenException - when the refresh request fails for any reason
     */
    @Throws(InvalidPersistentTokenException::class)
    suspend fun updateToken() {
        // Any throwable, whether from discovery, the request or storage, is rethrown as
        // InvalidPersistentTokenException without the original cause.
        try {
            val persistentToken =
                tokenApi()
                    .refreshToken(USER_AGENT, TokenRequest(keyValueStorage.persistentToken))
                    .token?.value
            // Only the access token is replaced. If the response has no token value, an empty
            // string is stored, and accessToken then returns it.
            keyValueStorage.token = persistentToken ?: ""
        } catch (t: Throwable) {
            throw InvalidPersistentTokenException()
        }
    }

    fun saveTokens(token: String, persistentToken: String) {
        keyValueStorage.token = token
        keyValueStorage.persistentToken = persistentToken
    }

    /**
     * After this, accessToken reads as an empty string until saveTokens runs again.
     */
    fun resetTokens() {
        keyValueStorage.token = null
        keyValueStorage.persistentToken = null
    }

    companion object {
        private const val USER_AGENT = "Mozilla/5.0 (iPhone; CPU iPhone OS 15_3_1 like Mac OS X; YOUR_APP_ID) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/15.2 Mobile/15E148 Safari/604.1"
    }
}
