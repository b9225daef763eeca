/*
 * Builds a FlipbooksApi client on demand, pointing the generated FlipbooksApiImpl at the base URL
 * that discovery returns for the mobile-app API of the FB_ONLINE subsystem, together with the
 * injected HTTP client and JSON settings.
 */
package com.garrarix.library.repository.flipbooks.useCases

import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType

import dev.icerock.moko.network.generated.apis.FlipbooksApi
import dev.icerock.moko.network.generated.apis.FlipbooksApiImpl

import io.ktor.client.HttpClient

import kotlinx.serialization.json.Json

class CreateFlipbooksApiUC(
    private val discoveryDomainRepository: DiscoveryDomainRepository,
    private val httpClient: HttpClient,
    private val json: Json
) {
    /**
     * The base URL is looked up again on every call, so each returned client uses discovery's
     * current answer.
     */
    suspend operator fun invoke(): FlipbooksApi {
        return FlipbooksApiImpl(
            baseUrl =
            discoveryDomainRepository.getBaseUrl(
                ServiceType.MOBILE_APP_API,
                SubsystemType.FB_ONLINE
            ),
            httpClient = httpClient,
            json = json
        )
    }
}
