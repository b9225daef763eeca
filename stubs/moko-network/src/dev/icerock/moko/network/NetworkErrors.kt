// Stand-in for moko-network (dev.icerock.moko:network), which is not served: its connection-error test.
package dev.icerock.moko.network

import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpRequestTimeoutException
import java.io.IOException

/** True when the throwable (or a cause of it) says the server could not be reached, not that it answered badly. */
fun Throwable.isNetworkConnectionError(): Boolean = generateSequence(this) { it.cause }.any {
    it is IOException || it is HttpRequestTimeoutException || it is ConnectTimeoutException
}
