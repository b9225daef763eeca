package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Класс формирования DiscoveryServiceRequest.
 */
@Serializable
data class DiscoveryServiceRequest(
    @SerialName("\$type")
    val dollarType: String,
    /** Конечная точка, сервис или функция */
    @SerialName("Service")
    val service: ServiceType,
    /** Субъект шины данных */
    @SerialName("Subsystem")
    val subsystem: SubsystemType,
    /** Родительское событие в журнале аудита */
    @SerialName("ParentAuditEvent")
    val parentAuditEvent: String? = null
)
