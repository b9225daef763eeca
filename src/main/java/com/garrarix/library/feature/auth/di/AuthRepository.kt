/*
 * Contract for fetching the auth page URL and saving two tokens.
 */
package com.garrarix.library.feature.auth.di

interface AuthRepository {
    suspend fun getAuthPageUrl(): String
    suspend fun save(token: String, persistentToken: String)
}
