/*
 * Builds the shared library's object graph from platform-supplied settings, base URLs, a database
 * driver factory and device and screen info providers, and exposes per-feature factories built
 * from that graph. Every entity repository wraps the same MainDB, and every domain repository or
 * service that takes a client or serializer gets the same HttpClient and Json. Nearly every member
 * is `by lazy`, so a dependency is built on first access and reused afterwards. Only
 * mainDBFactory, mainDB, discoveryDomainRepository and updateDiscoveryServicesService are built
 * during construction, in declaration order, followed by the init block that installs logging and
 * exception mappers. No feature factory exists until it is first read.
 */
package com.garrarix.library

import com.garrarix.library.database.MainDBFactory
import com.garrarix.library.entity.ActualFlipbookVersionEntityRepository
import com.garrarix.library.entity.FlipbookAssetEntityRepository
import com.garrarix.library.entity.FlipbookCurrentPageEntityRepository
import com.garrarix.library.entity.FlipbookFunctionalityAvailabilityEntityRepository
import com.garrarix.library.entity.FlipbookMainAssetEntityRepository
import com.garrarix.library.entity.FlipbookRepositoryClearRepository
import com.garrarix.library.entity.FlipbookUpdateEntityRepository
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.FolderEntityRepository
import com.garrarix.library.entity.ServiceEntityRepository
import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.entity.TrackableLinkStatisticsEntityRepository
import com.garrarix.library.entity.UserEntityRepository
import com.garrarix.library.factoryInit.createAuthFactory
import com.garrarix.library.factoryInit.createBottomNavigationFactory
import com.garrarix.library.factoryInit.createCreateTrackableLinkFactory
import com.garrarix.library.factoryInit.createFlipbookFactory
import com.garrarix.library.factoryInit.createFlipbooksFactory
import com.garrarix.library.factoryInit.createFoldersFactory
import com.garrarix.library.factoryInit.createProfileFactory
import com.garrarix.library.factoryInit.createSplashFactory
import com.garrarix.library.factoryInit.createSubscriptionExpiredFactory
import com.garrarix.library.factoryInit.createTrackableLinksFactory
import com.garrarix.library.feature.auth.di.AuthFactory
import com.garrarix.library.feature.auth.di.SubscriptionExpiredFactory
import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationFactory
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory
import com.garrarix.library.feature.flipbooks.di.FlipbooksFactory
import com.garrarix.library.feature.flipbooks.di.FlipbooksRepository
import com.garrarix.library.feature.folders.di.FoldersFactory
import com.garrarix.library.feature.profile.di.ProfileFactory
import com.garrarix.library.feature.splash.di.SplashFactory
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory
import com.garrarix.library.feature.viewedFlipbook.di.FlipbookFactory
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.platform.ScreenInfoProvider
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.flipbooks.services.FlipbookUpdatingService
import com.garrarix.library.repository.flipbooks.FlipbooksDomainRepository
import com.garrarix.library.repository.folders.FoldersDomainRepository
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.token.TokenDomainRepository
import com.garrarix.library.repository.trackableLinks.CreateTrackableLinkDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinkAnalyticsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinksDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.service.UpdateDiscoveryServicesService
import com.garrarix.library.strings.UtilStrings
import com.garrarix.library.utils.PrintAntilog
import com.russhwolf.settings.Settings

import dev.icerock.moko.errors.mappers.ExceptionMappersStorage
import dev.icerock.moko.network.createHttpClientEngine
import dev.icerock.moko.network.generated.apis.DiscoveryApi
import dev.icerock.moko.resources.desc.StringDesc

import io.github.aakira.napier.Antilog
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine

import kotlinx.serialization.json.Json

/**
 * siteBaseUrl reaches only SiteUrlsDomainRepository and discoveryBaseUrl only createDiscoveryApi.
 * A null httpClientEngine makes httpClient fall back to createHttpClientEngine(), and a null
 * antilog leaves only PrintAntilog installed.
 */
class SharedFactory constructor(
    settings: Settings,
    antilog: Antilog?,
    siteBaseUrl: String,
    discoveryBaseUrl: String,
    databaseDriverFactory: DatabaseDriverFactory,
    httpClientEngine: HttpClientEngine?,
    screenInfoProvider: ScreenInfoProvider,
    deviceInfoProvider: DeviceInfoProvider,
) {
    /**
     * Public and shared: the same storage instance is passed to the token, flipbook, logout and
     * push-token code and to most feature factories, so values written by one are visible to the
     * others.
     */
    val keyValueStorage: KeyValueStorage by lazy {
        settings.createKeyValueStorage()
    }
    /**
     * One serializer configuration for the whole graph, used by httpClient's config and by every
     * repository or service that takes a json argument.
     */
    private val json: Json by lazy {
        createJson()
    }
    /**
     * Built on first use. In practice that is the first time tokenDomainRepository or a repository
     * that takes httpClient is needed, not at construction.
     */
    private val httpClient: HttpClient by lazy {
        HttpClient(
            httpClientEngine ?: createHttpClientEngine()
        ) {
            // Applies the shared request configuration inside the client builder block, with the
            // device info provider and the same Json instance the repositories use.
            httpClientConfig(
                deviceInfoProvider,
                json,
            )
        }
    }
    private val mainDBFactory: MainDBFactory = MainDBFactory()
    /**
     * Eager: the platform driver is created and the database opened while SharedFactory is being
     * constructed, before any lazy entity repository exists. So every entity repository below can
     * read mainDB without an initialization-order problem.
     */
    private val mainDB: MainDB = mainDBFactory.createDatabase(databaseDriverFactory.createDriver())
    /**
     * Although lazy, this is forced during construction, because discoveryDomainRepository below
     * is an eager property that reads it.
     */
    private val discoveryApi: DiscoveryApi by lazy {
        createDiscoveryApi(
            discoveryBaseUrl,
        )
    }
    /**
     * All of these entity repositories follow one pattern: each wraps the single mainDB and is
     * created only when a domain repository or factory first reads it. Since `lazy` defaults to
     * synchronized mode, concurrent first reads still produce one instance.
     */
    private val flipbookMainAssetEntityRepository: FlipbookMainAssetEntityRepository by lazy {
        FlipbookMainAssetEntityRepository(
            database = mainDB,
        )
    }
    private val userEntityRepository: UserEntityRepository by lazy {
        UserEntityRepository(
            database = mainDB,
        )
    }
    private val serviceEntityRepository: ServiceEntityRepository by lazy {
        ServiceEntityRepository(
            database = mainDB,
        )
    }
    private val flipbooksEntityRepository: FlipbooksEntityRepository by lazy {
        FlipbooksEntityRepository(
            database = mainDB,
        )
    }
    private val folderEntityRepository: FolderEntityRepository by lazy {
        FolderEntityRepository(
            database = mainDB,
        )
    }
    private val trackableLinkEntityRepository: TrackableLinkEntityRepository by lazy {
        TrackableLinkEntityRepository(
            database = mainDB,
        )
    }
    private val trackableLinkStatisticsEntityRepository: TrackableLinkStatisticsEntityRepository by lazy {
        TrackableLinkStatisticsEntityRepository(
            database = mainDB,
        )
    }
    private val flipbookFunctionalityAvailabilityEntityRepository: FlipbookFunctionalityAvailabilityEntityRepository by lazy {
        FlipbookFunctionalityAvailabilityEntityRepository(
            database = mainDB,
        )
    }
    private val flipbookCurrentPageEntityRepository: FlipbookCurrentPageEntityRepository by lazy {
        FlipbookCurrentPageEntityRepository(
            database = mainDB,
        )
    }
    private val flipbookAssetEntityRepository: FlipbookAssetEntityRepository by lazy {
        FlipbookAssetEntityRepository(
            database = mainDB,
        )
    }
    private val flipbookUpdateEntityRepository: FlipbookUpdateEntityRepository by lazy {
        FlipbookUpdateEntityRepository(
            database = mainDB,
        )
    }
    private val actualFlipbookVersionEntityRepository: ActualFlipbookVersionEntityRepository by lazy {
        ActualFlipbookVersionEntityRepository(
            database = mainDB,
        )
    }
    private val flipbookRepositoryClearRepository: FlipbookRepositoryClearRepository by lazy {
        FlipbookRepositoryClearRepository(
            database = mainDB,
        )
    }
    /**
     * Eager, unlike its neighbours, so constructing SharedFactory also builds
     * serviceEntityRepository and discoveryApi. Nearly every domain repository and several
     * factories receive this same instance.
     */
    val discoveryDomainRepository: DiscoveryDomainRepository = DiscoveryDomainRepository(
        serviceEntityRepository = serviceEntityRepository,
        discoveryApi = discoveryApi,
    )
    /**
     * Shared by every domain repository that makes authenticated calls. Reading it for the first
     * time also builds httpClient, json and keyValueStorage if they do not exist yet.
     */
    private val tokenDomainRepository: TokenDomainRepository by lazy {
        TokenDomainRepository(
            discoveryDomainRepository = discoveryDomainRepository,
            keyValueStorage = keyValueStorage,
            httpClient = httpClient,
            json = json,
        )
    }
    /**
     * Combines the token repository with siteBaseUrl, the only use of that constructor argument.
     */
    private val siteUrlsDomainRepository: SiteUrlsDomainRepository by lazy {
        SiteUrlsDomainRepository(
            tokenRepository = tokenDomainRepository,
            siteBaseUrl = siteBaseUrl,
        )
    }
    /**
     * Public as well as used internally. flipbooksFactory, profileFactory, bottomNavigationFactory
     * and pushNotificationTokenService all receive this same instance.
     */
    val userDomainRepository: UserDomainRepository by lazy {
        UserDomainRepository(
            userEntityRepository = userEntityRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            httpClient = httpClient,
            json = json,
        )
    }
    /**
     * Reads both the flipbook and folder tables along with the network. flipbooksDomainRepository
     * and logoutDomainRepository depend on this instance.
     */
    private val foldersDomainRepository: FoldersDomainRepository by lazy {
        FoldersDomainRepository(
            flipbooksEntityRepository = flipbooksEntityRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            folderEntityRepository = folderEntityRepository,
            httpClient = httpClient,
            json = json,
        )
    }
    /**
     * Refers to flipbookDomainRepository, which is declared further down. This works only because
     * both are lazy: the reference is resolved when this initializer runs, after construction has
     * finished.
     */
    private val flipbooksDomainRepository: FlipbooksDomainRepository by lazy {
        FlipbooksDomainRepository(
            flipbookDomainRepository = flipbookDomainRepository,
            flipbooksEntityRepository = flipbooksEntityRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            foldersDomainRepository = foldersDomainRepository,
            flipbookAssetEntityRepository = flipbookAssetEntityRepository,
            flipbookUpdateEntityRepository = flipbookUpdateEntityRepository,
            tokenDomainRepository = tokenDomainRepository,
            keyValueStorage = keyValueStorage,
            httpClient = httpClient,
            json = json,
        )
    }
    /**
     * Builds trackable links through the same entity repository that
     * trackableLinksDomainRepository and the analytics repository read, so all three see the same
     * stored links.
     */
    private val createTrackableLinkDomainRepository: CreateTrackableLinkDomainRepository by lazy {
        CreateTrackableLinkDomainRepository(
            trackableLinkEntityRepository = trackableLinkEntityRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            httpClient = httpClient,
            json = json,
        )
    }
    private val trackableLinksDomainRepository: TrackableLinksDomainRepository by lazy {
        TrackableLinksDomainRepository(
            trackableLinkEntityRepository = trackableLinkEntityRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            httpClient = httpClient,
            json = json,
        )
    }
    /**
     * Depends on flipbookDomainRepository as well as the link and statistics tables. Its first
     * access therefore also creates that repository and its FlipbookUpdatingService.
     */
    private val trackableLinkAnalyticsDomainRepository: TrackableLinkAnalyticsDomainRepository by lazy {
        TrackableLinkAnalyticsDomainRepository(
            tokenDomainRepository = tokenDomainRepository,
            trackableLinkEntityRepository = trackableLinkEntityRepository,
            flipbooksEntityRepository = flipbooksEntityRepository,
            trackableLinkStatisticsEntityRepository = trackableLinkStatisticsEntityRepository,
            flipbookDomainRepository = flipbookDomainRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            httpClient = httpClient,
            json = json,
        )
    }
    /**
     * Takes the most collaborators of any member, including screenInfoProvider, which nothing else
     * here uses. The `also` block runs inside the lazy initializer, so FlipbookUpdatingService is
     * constructed only on the first successful access, with the finished repository as `it`.
     */
    private val flipbookDomainRepository: FlipbookDomainRepository by lazy {
        FlipbookDomainRepository(
            screenInfoProvider = screenInfoProvider,
            flipbookUpdateEntityRepository = flipbookUpdateEntityRepository,
            flipbookMainAssetEntityRepository = flipbookMainAssetEntityRepository,
            actualFlipbookVersionEntityRepository = actualFlipbookVersionEntityRepository,
            flipbooksEntityRepository = flipbooksEntityRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            flipbookCurrentPageEntityRepository = flipbookCurrentPageEntityRepository,
            flipbookFunctionalityAvailabilityEntityRepository = flipbookFunctionalityAvailabilityEntityRepository,
            flipbookAssetEntityRepository = flipbookAssetEntityRepository,
            flipbookRepositoryClearRepository = flipbookRepositoryClearRepository,
            keyValueStorage = keyValueStorage,
            httpClient = httpClient,
            json = json,
        ).also {
            // Regenerates the configuration files of downloaded flipbooks as their updates are queued.
            FlipbookUpdatingService(flipbookUpdateEntityRepository, it, flipbooksEntityRepository, actualFlipbookVersionEntityRepository)
        }
    }
    /**
     * Depends on flipbooks, folders, trackable link and analytics repositories plus the push-token
     * service. The first read of it, by any of the six factories that take it, therefore builds
     * most of the graph.
     */
    private val logoutDomainRepository: LogoutDomainRepository by lazy {
        LogoutDomainRepository(
            userEntityRepository = userEntityRepository,
            pushNotificationTokenService = pushNotificationTokenService,
            tokenDomainRepository = tokenDomainRepository,
            flipbooksDomainRepository = flipbooksDomainRepository,
            foldersDomainRepository = foldersDomainRepository,
            trackableLinkAnalyticsDomainRepository = trackableLinkAnalyticsDomainRepository,
            trackableLinksDomainRepository = trackableLinksDomainRepository,
            keyValueStorage = keyValueStorage,
        )
    }
    /**
     * Eager, and handed to splashFactory. It is constructed after discoveryDomainRepository, which
     * it needs, and before the init block runs.
     */
    private val updateDiscoveryServicesService: UpdateDiscoveryServicesService = UpdateDiscoveryServicesService(
        discoveryDomainRepository = discoveryDomainRepository,
    )
    /**
     * The smallest factory: it needs only discovery and token repositories, so reading it does not
     * touch httpClient unless the token repository does.
     */
    val authFactory: AuthFactory by lazy {
        createAuthFactory(
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
        )
    }
    /**
     * ExceptionMappersStorage.throwableMapper() is called only when this lazy runs, which is after
     * the init block has registered the BadRequestException and ApiExceptionException mappers.
     * UtilStrings is passed as an object, not built here.
     */
    val splashFactory: SplashFactory by lazy {
        createSplashFactory(
            discoveryDomainRepository = discoveryDomainRepository,
            updateDiscoveryServicesService = updateDiscoveryServicesService,
            exceptionMapper = ExceptionMappersStorage.throwableMapper(),
            keyValueStorage = keyValueStorage,
            utilsStrings = UtilStrings,
        )
    }
    /**
     * Receives the push-token service under the name pushNotificationService. It also gets
     * deviceInfoProvider directly, in addition to its use inside httpClient.
     */
    val bottomNavigationFactory: BottomNavigationFactory by lazy {
        createBottomNavigationFactory(
            pushNotificationService = pushNotificationTokenService,
            discoveryDomainRepository = discoveryDomainRepository,
            tokenDomainRepository = tokenDomainRepository,
            foldersDomainRepository = foldersDomainRepository,
            flipbooksDomainRepository = flipbooksDomainRepository,
            userDomainRepository = userDomainRepository,
            keyValueStorage = keyValueStorage,
            deviceInfoProvider = deviceInfoProvider,
        )
    }
    /**
     * Built over flipbooksDomainRepository, not the singular flipbookDomainRepository.
     */
    val flipbooksFactory: FlipbooksFactory by lazy {
        // Example of lazy fan-out: the first read of flipbooksFactory builds
        // flipbooksDomainRepository, then flipbookDomainRepository with its updating service, then
        // foldersDomainRepository, userDomainRepository, logoutDomainRepository and through it
        // pushNotificationTokenService and both trackable link repositories, then
        // siteUrlsDomainRepository.
        createFlipbooksFactory(
            flipbooksDomainRepository = flipbooksDomainRepository,
            foldersDomainRepository = foldersDomainRepository,
            userDomainRepository = userDomainRepository,
            logoutDomainRepository = logoutDomainRepository,
            siteUrlsDomainRepository = siteUrlsDomainRepository,
            keyValueStorage = keyValueStorage,
        )
    }
    /**
     * Shares userDomainRepository, logoutDomainRepository and pushNotificationTokenService with
     * the other factories, so state held by those instances is common across screens.
     */
    val profileFactory: ProfileFactory by lazy {
        createProfileFactory(
            userDomainRepository = userDomainRepository,
            logoutDomainRepository = logoutDomainRepository,
            siteUrlsDomainRepository = siteUrlsDomainRepository,
            pushNotificationTokenService = pushNotificationTokenService,
            keyValueStorage = keyValueStorage,
            deviceInfoProvider = deviceInfoProvider,
        )
    }
    /**
     * Combines list and analytics link repositories with flipbooksDomainRepository, so opening it
     * also builds the flipbook repositories if they do not exist yet.
     */
    val trackableLinksFactory: TrackableLinksFactory by lazy {
        createTrackableLinksFactory(
            trackableLinksDomainRepository = trackableLinksDomainRepository,
            trackableLinkAnalyticsDomainRepository = trackableLinkAnalyticsDomainRepository,
            flipbooksDomainRepository = flipbooksDomainRepository,
            userDomainRepository = userDomainRepository,
            logoutDomainRepository = logoutDomainRepository,
            siteUrlsDomainRepository = siteUrlsDomainRepository,
            keyValueStorage = keyValueStorage,
        )
    }
    /**
     * Needs only folders and logout, but logoutDomainRepository alone pulls in the flipbook and
     * trackable link repositories.
     */
    val foldersFactory: FoldersFactory by lazy {
        createFoldersFactory(
            foldersDomainRepository = foldersDomainRepository,
            logoutDomainRepository = logoutDomainRepository,
        )
    }
    /**
     * Same dependencies as the profile factory minus keyValueStorage and deviceInfoProvider, plus
     * foldersDomainRepository.
     */
    val subscriptionExpiredFactory: SubscriptionExpiredFactory by lazy {
        createSubscriptionExpiredFactory(
            foldersDomainRepository = foldersDomainRepository,
            logoutDomainRepository = logoutDomainRepository,
            siteUrlsDomainRepository = siteUrlsDomainRepository,
            pushNotificationTokenService = pushNotificationTokenService,
            userDomainRepository = userDomainRepository,
        )
    }
    /**
     * Gets createTrackableLinkDomainRepository, and trackableLinksDomainRepository as a separate
     * argument.
     */
    val trackableLinkFactory: CreateTrackableLinkFactory by lazy {
        // Also receives two entity repositories directly (trackable links and flipbooks), so it
        // can reach the database tables without going through a domain repository.
        createCreateTrackableLinkFactory(
            trackableLinkAnalyticsDomainRepository = trackableLinkAnalyticsDomainRepository,
            createTrackableLinkDomainRepository = createTrackableLinkDomainRepository,
            trackableLinkEntityRepository = trackableLinkEntityRepository,
            trackableLinksDomainRepository = trackableLinksDomainRepository,
            flipbookDomainRepository = flipbookDomainRepository,
            logoutDomainRepository = logoutDomainRepository,
            userDomainRepository = userDomainRepository,
            siteUrlsDomainRepository = siteUrlsDomainRepository,
            flipbooksEntityRepository = flipbooksEntityRepository,
            keyValueStorage = keyValueStorage,
        )
    }
    /**
     * A computed property, not stored: each read returns flipbooksFactory.repository. The first
     * read therefore builds flipbooksFactory and everything it needs.
     */
    val flipbooksRepository: FlipbooksRepository
        get() = flipbooksFactory.repository
    /**
     * Gets the current-page and functionality-availability entity repositories directly, alongside
     * the flipbookDomainRepository that wraps those same tables.
     */
    val flipbookFactory: FlipbookFactory by lazy {
        createFlipbookFactory(
            flipbookDomainRepository = flipbookDomainRepository,
            flipbooksEntityRepository = flipbooksEntityRepository,
            flipbookFunctionalityAvailabilityEntityRepository = flipbookFunctionalityAvailabilityEntityRepository,
            flipbookCurrentPageEntityRepository = flipbookCurrentPageEntityRepository,
            flipbooksDomainRepository = flipbooksDomainRepository,
            userDomainRepository = userDomainRepository,
            siteUrlsDomainRepository = siteUrlsDomainRepository,
            keyValueStorage = keyValueStorage,
        )
    }
    /**
     * Public and lazy. The factories and logoutDomainRepository reference this property, so they
     * all share one instance, built on the first of those reads.
     */
    val pushNotificationTokenService: PushNotificationTokenService by lazy {
        PushNotificationTokenService(
            keyValueStorage = keyValueStorage,
            tokenDomainRepository = tokenDomainRepository,
            discoveryDomainRepository = discoveryDomainRepository,
            userRepository = userDomainRepository,
            httpClient = httpClient,
            json = json,
        )
    }

    /**
     * Delegates to the primary constructor with httpClientEngine = null. Callers of this form
     * always get the engine from createHttpClientEngine().
     */
    constructor(
        settings: Settings,
        antilog: Antilog?,
        siteBaseUrl: String,
        discoveryBaseUrl: String,
        databaseDriverFactory: DatabaseDriverFactory,
        screenInfoProvider: ScreenInfoProvider,
        deviceInfoProvider: DeviceInfoProvider,
    ) : this(
        settings = settings,
        antilog = antilog,
        siteBaseUrl = siteBaseUrl,
        discoveryBaseUrl = discoveryBaseUrl,
        httpClientEngine = null,
        databaseDriverFactory = databaseDriverFactory,
        screenInfoProvider = screenInfoProvider,
        deviceInfoProvider = deviceInfoProvider
    )

    /**
     * Runs after every property initializer above it. So mainDB, discoveryDomainRepository and
     * updateDiscoveryServicesService are built before these antilogs and mappers are registered.
     */
    init {
        // Each Napier.base call adds an antilog, so output goes to both the supplied antilog (when
        // not null) and PrintAntilog.
        antilog?.let { Napier.base(it) }
        Napier.base(PrintAntilog())

        // ExceptionMappersStorage is a global object, so these registrations apply process-wide
        // and are repeated for every SharedFactory constructed. register returns the storage,
        // which allows the chained second call. Each entry maps throwables passing its predicate
        // to a StringDesc.
        ExceptionMappersStorage
            .register(
                StringDesc::class,
                { it is BadRequestException },
                ResponseExceptionMapper(),
            )
            .register(
                StringDesc::class,
                { it is ApiExceptionException },
                ApiExceptionExceptionMapper(),
            )
    }

    companion object {
        private const val HTTP_TIMEOUT_MILLIS = 25_000L
    }
}
