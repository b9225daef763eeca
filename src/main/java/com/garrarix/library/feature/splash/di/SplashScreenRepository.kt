/*
 * Contract the splash view model uses to load services and check login state.
 */
package com.garrarix.library.feature.splash.di

interface SplashScreenRepository {
    fun isUserLoggedIn(): Boolean
    suspend fun loadServices()
}
