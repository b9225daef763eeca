/*
 * Translates service kinds between the generated network enum and the shared enum. The two
 * functions are exact inverses for all six constants.
 */
@file:JvmName("ServiceTypeKt")

package com.garrarix.library.repository.discovery.models

import dev.icerock.moko.network.generated.models.ServiceType as NetworkServiceType

/**
 * The when has no else branch, so a new network constant stops compilation until it is mapped
 * here. For example, LOGON_MINUS_UI becomes LOGON_UI.
 */
fun NetworkServiceType.toCommonModel(): ServiceType {
    return when (this) {
        NetworkServiceType.LOGON2 -> ServiceType.LOGON2
        NetworkServiceType.LOGON_MINUS_UI -> ServiceType.LOGON_UI
        NetworkServiceType.USER_MINUS_PUSH_MINUS_NOTIFICATIONS -> ServiceType.USER_PUSH_NOTIFICATIONS
        NetworkServiceType.MOBILE_MINUS_APP_MINUS_API -> ServiceType.MOBILE_APP_API
        NetworkServiceType.ANALYTICS_MINUS_DATA -> ServiceType.ANALYTICS_DATA
        NetworkServiceType.CONTENT_ACCESS_POLICY_GENERATOR -> ServiceType.CONTENT_ACCESS_POLICY_GENERATOR
    }
}

/**
 * This reverses the mapping above: LOGON_UI goes back to LOGON_MINUS_UI, so a round trip returns
 * the same constant.
 */
fun ServiceType.toNetworkModel(): NetworkServiceType {
    return when (this) {
        ServiceType.LOGON2 -> NetworkServiceType.LOGON2
        ServiceType.LOGON_UI -> NetworkServiceType.LOGON_MINUS_UI
        ServiceType.USER_PUSH_NOTIFICATIONS -> NetworkServiceType.USER_MINUS_PUSH_MINUS_NOTIFICATIONS
        ServiceType.MOBILE_APP_API -> NetworkServiceType.MOBILE_MINUS_APP_MINUS_API
        ServiceType.ANALYTICS_DATA -> NetworkServiceType.ANALYTICS_MINUS_DATA
        ServiceType.CONTENT_ACCESS_POLICY_GENERATOR -> NetworkServiceType.CONTENT_ACCESS_POLICY_GENERATOR
    }
}
