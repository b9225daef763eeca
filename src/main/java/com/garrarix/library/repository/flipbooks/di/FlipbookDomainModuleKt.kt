/*
 * Builds a Koin module for the flipbook domain layer. Objects the caller already created are
 * registered as singletons. FlipbookDomainState is one shared singleton, and each use case is a
 * factory. Koin resolves definitions lazily on first request, so their order here does not matter.
 */
package com.garrarix.library.repository.flipbooks.di

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookFunctionalityAvailabilityEntityRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainState
import com.garrarix.library.repository.flipbooks.useCases.CheckDownloadedFlipbookUpdatesUC
import com.garrarix.library.repository.flipbooks.useCases.CreateFlipbooksApiUC
import com.garrarix.library.repository.flipbooks.useCases.FetchFlipbookUC
import com.garrarix.library.repository.flipbooks.useCases.GenerateConfigurationFilesUC
import com.garrarix.library.repository.flipbooks.useCases.GenerateIndexHtmlUC
import com.garrarix.library.repository.flipbooks.useCases.GetJsEngineUC
import com.garrarix.library.repository.flipbooks.useCases.LoadStaticUC
import com.garrarix.library.repository.flipbooks.useCases.UpdateAssetCredentialsUC
import com.garrarix.library.repository.token.TokenDomainRepository
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Every argument is an instance owned by the caller. The returned module only takes effect once it
 * is loaded into a Koin application or context.
 */
fun flipbookDomainModule(
    screenInfoProvider: ScreenInfoProvider,
    discoveryDomainRepository: DiscoveryDomainRepository,
    tokenDomainRepository: TokenDomainRepository,
    flipbooksEntityRepository: FlipbooksEntityRepository,
    flipbookAssetEntityRepository: FlipbookAssetEntityRepository,
    flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository,
    actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository,
    flipbookFunctionalityAvailabilityEntityRepository: FlipbookFunctionalityAvailabilityEntityRepository,
    keyValueStorage: KeyValueStorage,
    httpClient: HttpClient,
    json: Json,
) = module {
    // The lambda returns the caller's object instead of constructing one, so every lookup of
    // ScreenInfoProvider yields that same instance.
    single<ScreenInfoProvider> { screenInfoProvider }

    single<DiscoveryDomainRepository> { discoveryDomainRepository }

    single<TokenDomainRepository> { tokenDomainRepository }


    // Registering these under their declared types lets constructor injection find them by type.
    single<FlipbooksEntityRepository> { flipbooksEntityRepository }
    single<FlipbookAssetEntityRepository> { flipbookAssetEntityRepository }
    single<FlipbookUpdateEntityRepository> { flipbookUpdateEntityRepository }
    single<ActualFlipbookVersionEntityRepository> { actualFlipbookVersionEntityRepository }
    single<FlipbookFunctionalityAvailabilityEntityRepository> { flipbookFunctionalityAvailabilityEntityRepository }
    single<KeyValueStorage> { keyValueStorage }
    single<HttpClient> { httpClient }
    single<Json> { json }

    // singleOf creates one FlipbookDomainState on first request and reuses it afterwards, so every
    // consumer resolved from this container sees the same state.
    singleOf(::FlipbookDomainState)

    // factoryOf builds a new instance for each request, resolving its constructor parameters with
    // get(), so per-instance fields start fresh each time.
    factoryOf(::CreateFlipbooksApiUC)
    factoryOf(::FetchFlipbookUC)

    factoryOf(::CheckDownloadedFlipbookUpdatesUC)

    factoryOf(::GenerateIndexHtmlUC)

    factoryOf(::LoadStaticUC)

    factoryOf(::UpdateAssetCredentialsUC)

    factoryOf(::GetJsEngineUC)
    factoryOf(::GenerateConfigurationFilesUC)
}
