/*
 * Lists the known service kinds as a serializable enum, where each constant is read and written as
 * the exact string in its SerialName.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class ServiceType {
    /**
     * Hyphens in wire names appear as MINUS in constant names, so "logon-ui" becomes
     * LOGON_MINUS_UI.
     */
    @SerialName("logon-ui")
    LOGON_MINUS_UI,

    @SerialName("logon2")
    LOGON2,

    @SerialName("user-push-notifications")
    USER_MINUS_PUSH_MINUS_NOTIFICATIONS,

    @SerialName("mobile-app-api")
    MOBILE_MINUS_APP_MINUS_API,

    @SerialName("analytics-data")
    ANALYTICS_MINUS_DATA,

    @SerialName("ContentAccessPolicyGenerator")
    CONTENT_ACCESS_POLICY_GENERATOR
}
