/*
 * Converts a service record between three shapes: the generated network response, the shared model
 * and the database entity. The network conversions hand each enum and each endpoint to its own
 * converter. The database conversions pass every field through unchanged.
 */
@file:JvmName("ServiceModelKt")

package com.garrarix.library.repository.discovery.models

import com.garrarix.library.sqldelight.discovery.entity.ServiceEntity
import dev.icerock.moko.network.generated.models.DiscoverySearchResponseServices

/**
 * The nested service, the subsystem and each endpoint are converted one by one, and map keeps the
 * endpoints in their original order.
 */
fun DiscoverySearchResponseServices.toCommonModel(): ServiceModel {
    return ServiceModel(
        identity = identity,
        isOverriden = isOverriden,
        serviceType = service.toCommonModel(),
        subsystemType = subsystem.toCommonModel(),
        endpoints = endpoints.map { it.toCommonModel() }
    )
}


fun ServiceModel.toNetworkModel(): DiscoverySearchResponseServices {
    return DiscoverySearchResponseServices(
        identity = identity,
        isOverriden = isOverriden,
        service = serviceType.toNetworkModel(),
        subsystem = subsystemType.toNetworkModel(),
        endpoints = endpoints.map { it.toNetworkModel() }
    )
}

/**
 * A null identity or override flag stays null in both directions between the model and the entity.
 */
fun ServiceModel.toDatabaseModel(): ServiceEntity {
    return ServiceEntity(
        identity = identity,
        serviceType = serviceType,
        subsystemType = subsystemType,
        isOverriden = isOverriden,
        endpoints = endpoints
    )
}

fun ServiceEntity.toCommonModel(): ServiceModel {
    return ServiceModel(
        identity = identity,
        serviceType = serviceType,
        subsystemType = subsystemType,
        isOverriden = isOverriden,
        endpoints = endpoints
    )
}
