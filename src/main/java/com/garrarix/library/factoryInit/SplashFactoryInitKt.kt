/*
 * Builds the splash screen factory around a small repository. Login state comes from the stored
 * persistent token. Loading services fetches discovery data and then starts the update service.
 * The exception mapper and the strings are passed through to the factory unchanged.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.feature.splash.di.SplashFactory
import com.garrarix.library.feature.splash.di.SplashScreenRepository
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.service.UpdateDiscoveryServicesService
import com.garrarix.library.utils.UtilsStrings
import dev.icerock.moko.resources.desc.StringDesc

fun createSplashFactory(
    discoveryDomainRepository: DiscoveryDomainRepository,
    updateDiscoveryServicesService: UpdateDiscoveryServicesService,
    exceptionMapper: (Throwable) -> StringDesc,
    keyValueStorage: KeyValueStorage,
    utilsStrings: UtilsStrings
): SplashFactory {
    val repository = object : SplashScreenRepository {
        // Only the presence of a token is checked, so any non-null stored value counts as logged
        // in.
        override fun isUserLoggedIn(): Boolean =
            keyValueStorage.persistentToken != null

        override suspend fun loadServices() {
            // The two steps run in order. If load throws, start is never reached and the exception
            // leaves loadServices.
            discoveryDomainRepository.load()
            updateDiscoveryServicesService.start()
        }
    }
    return SplashFactory(
        exceptionMapper = exceptionMapper,
        repository = repository,
        utilsStrings = utilsStrings
    )
}
