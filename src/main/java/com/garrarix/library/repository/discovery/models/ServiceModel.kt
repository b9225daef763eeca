/*
 * Serializable record of one discovered service: its type, subsystem and endpoints, plus an
 * optional identity and override flag.
 */
package com.garrarix.library.repository.discovery.models

import kotlinx.serialization.Serializable

@Serializable
data class ServiceModel(
    val identity: String? = null,
    val serviceType: ServiceType,
    val subsystemType: SubsystemType,
    val isOverriden: Boolean? = null,
    val  endpoints: List<ServiceEndpointModel>
)
