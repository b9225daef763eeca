// Stand-in for moko-network (dev.icerock.moko:network), which is not served: the members the generated APIs call.
package dev.icerock.moko.network

import io.ktor.client.statement.HttpResponse

/** An HTTP response whose body is decoded on demand by the reader the generated API hands in. */
class NetworkResponse<T>(
    val httpResponse: HttpResponse,
    private val bodyReader: suspend (HttpResponse) -> T,
) {
    suspend fun body(): T = bodyReader(httpResponse)
}
