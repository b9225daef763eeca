/*
 * Builds an AuthFactory whose repository is an anonymous object. It derives the login page URL
 * from the discovery base URL for the generic logon UI service. It hands received tokens straight
 * to the token repository.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.feature.auth.di.AuthFactory
import com.garrarix.library.feature.auth.di.AuthRepository
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.token.TokenDomainRepository

fun createAuthFactory(
    discoveryDomainRepository: DiscoveryDomainRepository,
    tokenDomainRepository: TokenDomainRepository,
): AuthFactory {
    return AuthFactory(
        authRepository = object : AuthRepository {
            // Example: a base of ten characters keeps its first nine, then "?r=mars" follows. An
            // empty base stays empty, so the result is the query alone.
            override suspend fun getAuthPageUrl(): String {
                val baseUrl = discoveryDomainRepository.getBaseUrl(
                    ServiceType.LOGON_UI,
                    SubsystemType.GENERIC,
                )
                // Drop the base URL's last character before appending the query
                return baseUrl.dropLast(1) + "?r=mars"
            }

            // Both tokens are forwarded together in one call, with no checks at this layer.
            override suspend fun save(token: String, persistentToken: String) {
                tokenDomainRepository.saveTokens(
                    token = token,
                    persistentToken = persistentToken,
                )
            }
        },
    )
}
