package com.garrarix.library.repository.discovery

import com.garrarix.library.entity.ServiceEntityRepository
import com.garrarix.library.repository.discovery.models.EndpointSecurityType
import com.garrarix.library.repository.discovery.models.ServiceModel
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.garrarix.library.repository.discovery.models.toCommonModel
import com.garrarix.library.repository.discovery.models.toNetworkModel
import dev.icerock.moko.network.generated.apis.DiscoveryApi
import dev.icerock.moko.network.generated.models.DiscoverySearchRequest
import dev.icerock.moko.network.generated.models.DiscoveryServiceRequest

/**
 * Класс для доступа к данным [DiscoveryApi] с использованием БД, для хранения данных.
 */
class DiscoveryDomainRepository(
    private val serviceEntityRepository: ServiceEntityRepository,
    private val discoveryApi: DiscoveryApi,
) {

    /**
     * Принудительно загруженные сервисы и их субсистемы.
     */
    private val requiredServiceSubsystemPairs =
        listOf(
            ServiceSubsystemPair(
                serviceType = ServiceType.LOGON_UI,
                subsystemType = SubsystemType.GENERIC,
            ),
            ServiceSubsystemPair(
                serviceType = ServiceType.LOGON2,
                subsystemType = SubsystemType.GENERIC,
            ),
            ServiceSubsystemPair(
                serviceType = ServiceType.USER_PUSH_NOTIFICATIONS,
                subsystemType = SubsystemType.GENERIC,
            ),
            ServiceSubsystemPair(
                serviceType = ServiceType.MOBILE_APP_API,
                subsystemType = SubsystemType.FB_ONLINE,
            ),
            ServiceSubsystemPair(
                serviceType = ServiceType.ANALYTICS_DATA,
                subsystemType = SubsystemType.FB_ONLINE,
            ),
            ServiceSubsystemPair(
                serviceType = ServiceType.CONTENT_ACCESS_POLICY_GENERATOR,
                subsystemType = SubsystemType.FB_ONLINE,
            ),
        )

    /**
     * Сервисы с субсистемами.
     */
    private var services: List<ServiceModel> = emptyList()

    /**
     * True - если сервисы успешно загружены.
     * False - если еще не загружены.
     */
    val isServicesLoaded: Boolean
        get() = services.isNotEmpty()

    /**
     * Загрузка [services].
     */
    suspend fun load() {
        // If search fails, the exception propagates and services stays unchanged.
        if (serviceEntityRepository.isEmpty()) {
            loadServicesFromNetwork()
        } else {
            loadServicesFromDatabase()
        }
    }

    /**
     * Загрузка информации о сервисах и субсистемах с сервера и обновление в БД.
     */
    suspend fun updateServices() {
        // Always queries the network, even when the database has data.
        loadServicesFromNetwork()
    }

    /**
     * Загрузка информации об [services] из БД.
     */
    private suspend fun loadServicesFromDatabase() {
        services = serviceEntityRepository.get()
    }

    /**
     * Загрузка информации об [services] с сервера.
     */
    private suspend fun loadServicesFromNetwork() {
        val requests = requiredServiceSubsystemPairs.map { pair ->
            DiscoveryServiceRequest(
                CLASS_NAME,
                pair.serviceType.toNetworkModel(),
                pair.subsystemType.toNetworkModel(),
            )
        }
        val dto = DiscoverySearchRequest(requests)
        val response = discoveryApi.search(dto)

        // Keeps the order of requiredServiceSubsystemPairs. A response is matched only when its
        // request equals the sent request in every field, and only its first service is kept.
        // Unmatched pairs are dropped, so isServicesLoaded can be true while some pairs are
        // missing.
        services = requests
            .mapNotNull { serviceRequest ->
                response.responses
                    .firstOrNull { it.request == serviceRequest }
                    ?.services
                    ?.firstOrNull()
                    ?.toCommonModel()
            }
        // Stores the replaced list, including dropped-pair results, after services is assigned.
        serviceEntityRepository.upsert(services)
    }

    /**
     * Получение сервиса из [services] по:
     * [serviceType] - типу сервиса;
     * [subsystemType] - типу субсистемы.
     */
    private suspend fun getService(
        serviceType: ServiceType,
        subsystemType: SubsystemType,
        retried: Boolean,
    ): ServiceModel {
        // On a miss, reloads from the network once and then retries with retried = true. A second
        // miss throws, so a pair the server never returns costs one network call per lookup.
        return services
            .firstOrNull { it.serviceType == serviceType && it.subsystemType == subsystemType }
            ?: if (retried) {
                throw ServiceNotLoadedException()
            } else {
                loadServicesFromNetwork()
                getService(
                    serviceType = serviceType,
                    subsystemType = subsystemType,
                    retried = true,
                )
            }
    }

    /**
     * Получение базового URL адреса.
     *
     * @param serviceType - тип сервиса.
     * @param subsystemType - тип субсистемы.
     *
     * @return [String] базовый URL адрес для доступа к сервису.<br>
     *    Формат:<br>
     *    {схема}://{доменное имя}/{путь}/
     */
    suspend fun getBaseUrl(serviceType: ServiceType, subsystemType: SubsystemType): String {
        val service = getService(
            serviceType = serviceType,
            subsystemType = subsystemType,
            retried = false,
        )
        // Uses only the first endpoint and throws NoSuchElementException if there are none.
        val endpoint = service.endpoints.first()
        val thinClientHost = endpoint.thinClientHost
        val path = endpoint.path
        // SSL_AVAILABLE is treated like SSL_REQUIRED, so only SSL_UNSUPPORTED yields plain http.
        val scheme = when (endpoint.security) {
            EndpointSecurityType.SSL_REQUIRED,
            EndpointSecurityType.SSL_AVAILABLE,
            -> "https://"
            EndpointSecurityType.SSL_UNSUPPORTED -> "http://"
        }
        return "$scheme$thinClientHost/$path/"
    }

    /**
     * Внутренний класс для хранения пары сервис-субсистема.
     *
     * @property serviceType - тип сервиса.
     * @property subsystemType - тип субсистемы.
     */
    private data class ServiceSubsystemPair(
        val serviceType: ServiceType,
        val subsystemType: SubsystemType,
    )

    private companion object {

        /**
         * Тип запроса точного поиска сервиса.
         */
        const val CLASS_NAME =
            "FB.Interface.Discovery.ExactServiceRequest, FB.Interface.Discovery"
    }
}
