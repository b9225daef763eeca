/*
 * Names the three SSL policies an endpoint can report, separately from the network types.
 */
package com.garrarix.library.repository.discovery.models

enum class EndpointSecurityType {
    SSL_AVAILABLE,
    SSL_REQUIRED,
    SSL_UNSUPPORTED
}
