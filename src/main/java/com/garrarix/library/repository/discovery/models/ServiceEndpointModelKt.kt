/*
 * Copies a service endpoint between the generated network class and ServiceEndpointModel, one
 * same-named field at a time. Strings, including nulls, pass through unchanged, and only security
 * goes through its enum converters.
 */
@file:JvmName("ServiceEndpointModelKt")

package com.garrarix.library.repository.discovery.models

import dev.icerock.moko.network.generated.models.ServiceEndpoint

fun ServiceEndpoint.toCommonModel(): ServiceEndpointModel = ServiceEndpointModel(
    identity = identity,
    host = host,
    thinClientHost = thinClientHost,
    path = path,
    version = version,
    thinClientPath = thinClientPath,
    security = security.toCommonModel(),
    `interface` = `interface`,
)

/**
 * Since each field is copied back unchanged, a model built by toCommonModel comes back out with
 * the same field values.
 */
fun ServiceEndpointModel.toNetworkModel(): ServiceEndpoint = ServiceEndpoint(
    identity = identity,
    host = host,
    thinClientHost = thinClientHost,
    path = path,
    version = version,
    thinClientPath = thinClientPath,
    security = security.toNetworkModel(),
    `interface` = `interface`
)
