/*
 * Describes one service endpoint as a kotlinx.serialization model whose capitalized JSON keys map
 * to Kotlin properties. Every string field is optional and defaults to null. The security mode
 * defaults to SSL_UNSUPPORTED when the key is absent.
 */
package dev.icerock.moko.network.generated.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class ServiceEndpoint(
    @SerialName("Identity")
    public val identity: String? = null,
    @SerialName("Host")
    public val host: String? = null,
    @SerialName("ThinClientHost")
    public val thinClientHost: String? = null,
    @SerialName("Path")
    public val path: String? = null,
    @SerialName("Version")
    public val version: String? = null,
    @SerialName("ThinClientPath")
    public val thinClientPath: String? = null,
    @SerialName("Security")
    public val security: Security = Security.SSL_UNSUPPORTED,
    @SerialName("Interface")
    public val `interface`: String? = null
) {

    @Serializable
    public enum class Security {
        /**
         * Constant names spell out the wire value's leading symbol, so "?Ssl" becomes
         * QUESTION_MARK_SSL and "+Ssl" becomes PLUS_SSL.
         */
        @SerialName("?Ssl")
        QUESTION_MARK_SSL,

        @SerialName("+Ssl")
        PLUS_SSL,

        @SerialName("ssl_unsupported")
        SSL_UNSUPPORTED
    }
}
