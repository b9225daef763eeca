// Stand-in for moko-network (dev.icerock.moko:network), which is not served: the platform HTTP engine.
package dev.icerock.moko.network

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp

fun createHttpClientEngine(): HttpClientEngine = OkHttp.create()
