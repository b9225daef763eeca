/*
 * Fetches signed asset parameters for one flipbook and stores them as query strings in the
 * credentials map taken from FlipbookDomainState. invoke builds the API client from the discovered
 * base URL, sends the current access token, and on an "InvalidToken" reply refreshes the token and
 * calls itself again. Other errors and timeouts become IllegalStateException. Returned data is
 * split into a general entry and a "CustomizationFiles" entry, each rendered by toParamsString.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.flipbooks.FlipbookDomainState
import com.garrarix.library.repository.flipbooks.models.FlipbookAssetsCredentials
import com.garrarix.library.repository.token.TokenDomainRepository

import dev.icerock.moko.network.generated.apis.AssetParamsApi
import dev.icerock.moko.network.generated.models.AssetParamsResponseData

import io.ktor.client.HttpClient

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

class UpdateAssetCredentialsUC(
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val tokenDomainRepository: TokenDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json,
    flipbookDomainState: FlipbookDomainState,
) : FlipbookUCLogger {

    private val debugLogger = FlipbookUCDebugLogger()

    /**
     * Read once at construction; every invoke writes into this map.
     */
    private val flipbookCredentials: MutableMap<String, FlipbookAssetsCredentials> =
        flipbookDomainState.flipbookCredentials

    /**
     * A new client is built on each request, so the base URL is looked up again for every call,
     * retries included.
     */
    private suspend fun assetParamsApi(): AssetParamsApi =
        AssetParamsApi(
            basePath = discoveryDomainRepository.getBaseUrl(
                serviceType = ServiceType.CONTENT_ACCESS_POLICY_GENERATOR,
                subsystemType = SubsystemType.FB_ONLINE
            ),
            httpClient = httpClient,
            json = json
        )

    suspend operator fun invoke(flipbookHashId: String) {
        log(flipbookHashId, "UPDATING CREDENTIALS")
        val response = try {
            // The request is limited to 25.5 s. On timeout, the call ends with IllegalStateException.
            withTimeout(25500) {
                assetParamsApi()
                    .getAssetParams(
                        hid = flipbookHashId,
                        accessToken = tokenDomainRepository.getAccessToken()
                    )
            }
        } catch (ex: TimeoutCancellationException) {
            log(flipbookHashId, "UPDATE ASSET CREDENTIAL TIMEOUT")
            error("Couldn't update asset credentials")
        }

        when {
            // This refreshes the token and repeats the request with it.
            response.error == "InvalidToken" -> {
                tokenDomainRepository.updateToken()
                log(flipbookHashId, "UPDATING CREDENTIALS UPDATING TOKEN")
                // The retry gets its own timeout; return stops this call from going on with the
                // rejected response.
                this(flipbookHashId)
                return
            }
            response.error != null -> {
                log(flipbookHashId, "UPDATING CREDENTIALS COULD NOT UPDATE")
                error("Couldn't update asset credentials")
            }
        }

        // A placeholder with empty params and customParams lets the non-null assertions below
        // succeed; an existing entry is kept and changed in place.
        if (flipbookCredentials[flipbookHashId] == null) {
            flipbookCredentials[flipbookHashId] = FlipbookAssetsCredentials("", "")
        }
        log(flipbookHashId, "UPDATING CREDENTIALS BEFORE SET CREDENTIALS")
        response.data?.let { data ->
            data.find { !it.pathPrefix.contains("CustomizationFiles") }?.let {
                flipbookCredentials[flipbookHashId]!!.params = it.toParamsString()
                // Without a customization element, return leaves invoke after params was already
                // set, keeping the old customParams and skipping the final log.
                flipbookCredentials[flipbookHashId]!!.customParams =
                    data.find { it.pathPrefix.contains("CustomizationFiles") }
                        ?.toParamsString() ?: return
                log(flipbookHashId, "UPDATING CREDENTIALS CREDENTIALS WAS SET")
            }
        }
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    private fun AssetParamsResponseData.toParamsString(): String {
        val policy = policy
        val signature = signature
        val keyId = keyId

        // For policy "P", signature "S" and keyId "K" this gives
        // "?Policy=P&Signature=S&Key-Pair-Id=K"; values are inserted as they are, without URL
        // encoding.
        return "?Policy=$policy&Signature=$signature&Key-Pair-Id=$keyId"
    }

    override fun log(flipbookName: String, message: String) {
        debugLogger.log(flipbookName, message)
    }
}
