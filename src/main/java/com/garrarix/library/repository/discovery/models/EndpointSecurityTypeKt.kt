/*
 * Converts endpoint security values in both directions between the generated network enum and the
 * common EndpointSecurityType. Each constant maps to exactly one constant on the other side, so a
 * round trip returns the value it started with.
 */
@file:JvmName("EndpointSecurityTypeKt")

package com.garrarix.library.repository.discovery.models

import dev.icerock.moko.network.generated.models.ServiceEndpoint

/**
 * The when has no else branch, so a constant added to the network enum will not compile until it
 * is mapped here.
 */
fun ServiceEndpoint.Security.toCommonModel(): EndpointSecurityType = when (this) {
    ServiceEndpoint.Security.QUESTION_MARK_SSL -> EndpointSecurityType.SSL_AVAILABLE
    ServiceEndpoint.Security.PLUS_SSL -> EndpointSecurityType.SSL_REQUIRED
    ServiceEndpoint.Security.SSL_UNSUPPORTED -> EndpointSecurityType.SSL_UNSUPPORTED
}

/**
 * The same rule applies in this direction: a new EndpointSecurityType constant must be given a
 * network value here.
 */
fun EndpointSecurityType.toNetworkModel(): ServiceEndpoint.Security = when (this) {
    EndpointSecurityType.SSL_AVAILABLE -> ServiceEndpoint.Security.QUESTION_MARK_SSL
    EndpointSecurityType.SSL_REQUIRED -> ServiceEndpoint.Security.PLUS_SSL
    EndpointSecurityType.SSL_UNSUPPORTED -> ServiceEndpoint.Security.SSL_UNSUPPORTED
}
