/*
 * Declares the write and read operations on stored service records, and lets them run inside
 * transactions through Transacter. Each read returns a Query, either of ServiceEntity or of
 * whatever a caller-supplied mapper builds from the five columns. One read filters by service and
 * subsystem type.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.discovery.models.ServiceEndpointModel
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface ServiceEntityQueries : Transacter {
    fun upsert(entity: ServiceEntity)

    /**
     * The mapper takes the columns in the same order as ServiceEntity's constructor, so
     * ::ServiceEntity can serve as the mapper.
     */
    fun <T : Any> getMany(
        serviceType: ServiceType,
        subsystemType: SubsystemType,
        mapper: (
            identity: String?,
            serviceType: ServiceType,
            subsystemType: SubsystemType,
            endpoints: List<ServiceEndpointModel>,
            isOverriden: Boolean?
        ) -> T
    ): Query<T>

    fun getMany(serviceType: ServiceType, subsystemType: SubsystemType): Query<ServiceEntity>

    fun <T : Any> getAll(
        mapper: (
            identity: String?,
            serviceType: ServiceType,
            subsystemType: SubsystemType,
            endpoints: List<ServiceEndpointModel>,
            isOverriden: Boolean?
        ) -> T
    ): Query<T>

    fun getAll(): Query<ServiceEntity>

    fun isEmpty(): Query<Boolean>
}
