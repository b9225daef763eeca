/*
 * The shared set of service kinds that a discovery result can describe, separate from the network
 * enum's constant names.
 */
package com.garrarix.library.repository.discovery.models

import kotlinx.serialization.Serializable

@Serializable
enum class ServiceType {
    LOGON_UI,
    LOGON2,
    USER_PUSH_NOTIFICATIONS,
    MOBILE_APP_API,
    ANALYTICS_DATA,
    CONTENT_ACCESS_POLICY_GENERATOR;
}
