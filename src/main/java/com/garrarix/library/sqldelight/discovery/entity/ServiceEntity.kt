/*
 * Describes one stored service record: an optional identity, its service and subsystem types, its
 * endpoint list and an optional override flag. The nested Adapter groups the converters between
 * the three typed columns and their String form.
 */
package com.garrarix.library.sqldelight.discovery.entity

import com.garrarix.library.repository.discovery.models.ServiceEndpointModel
import com.garrarix.library.repository.discovery.models.ServiceType
import com.garrarix.library.repository.discovery.models.SubsystemType
import com.squareup.sqldelight.ColumnAdapter

data class ServiceEntity(
    val identity: String?,
    val serviceType: ServiceType,
    val subsystemType: SubsystemType,
    val endpoints: List<ServiceEndpointModel>,
    val isOverriden: Boolean?
) {
    override fun toString(): String = """
  |ServiceEntity [
  |  identity: $identity
  |  serviceType: $serviceType
  |  subsystemType: $subsystemType
  |  endpoints: $endpoints
  |  isOverriden: $isOverriden
  |]
  """.trimMargin()

    /**
     * There is no converter for identity or isOverriden, since they are already String and
     * Boolean.
     */
    class Adapter(
        val serviceTypeAdapter: ColumnAdapter<ServiceType, String>,
        val subsystemTypeAdapter: ColumnAdapter<SubsystemType, String>,
        val endpointsAdapter: ColumnAdapter<List<ServiceEndpointModel>, String>
    )
}
