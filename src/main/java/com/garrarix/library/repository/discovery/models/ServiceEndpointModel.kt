/*
 * Holds the common, serializable form of a service endpoint. Every property has a default, so
 * decoding accepts missing keys, and a missing security becomes SSL_UNSUPPORTED.
 */
package com.garrarix.library.repository.discovery.models

import kotlinx.serialization.Serializable

@Serializable
data class ServiceEndpointModel(
    val identity: String? = null,
    val host: String? = null,
    val thinClientHost: String? = null,
    val path: String? = null,
    val version: String? = null,
    val thinClientPath: String? = null,
    val security: EndpointSecurityType = EndpointSecurityType.SSL_UNSUPPORTED,
    val `interface`: String? = null
)
