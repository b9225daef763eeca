/*
 * Fetches the bytes at one URL with a GET request through the repository's shared HTTP client and
 * returns the whole response body.
 */
package com.garrarix.library.repository.flipbooks

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.typeInfo

internal class AssetResourceDownloader(
    private val repository: FlipbookDomainRepository,
    private val url: String
) {

    suspend fun download(): ByteArray {
        val stm: HttpStatement = HttpStatement(HttpRequestBuilder().apply {
            url(this@AssetResourceDownloader.url)
            method = HttpMethod.Get
        }, repository.httpClient)
        val call: HttpClientCall = stm.execute().call
        // The body is read as nullable and then cast, so a null body throws here instead of
        // returning an empty array.
        return call.bodyNullable(typeInfo<ByteArray>()) as ByteArray
    }


}
