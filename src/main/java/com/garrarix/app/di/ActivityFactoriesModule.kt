/*
 * Hilt module that lets activities inject the splash and bottom-navigation factories by returning
 * properties of the singleton SharedFactory, so neither factory is built here.
 */
package com.garrarix.app.di

import com.garrarix.library.SharedFactory
import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationFactory
import com.garrarix.library.feature.splash.di.SplashFactory

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent

@Module
@InstallIn(ActivityComponent::class)
object ActivityFactoriesModule {

    /**
     * These providers are unscoped, so Hilt calls them on every injection, and each call reads
     * SharedFactory's property again.
     */
    @Provides
    fun provideSplashFactory(sharedFactory: SharedFactory): SplashFactory {
        return sharedFactory.splashFactory
    }

    @Provides
    fun provideBottomNavigationFactory(sharedFactory: SharedFactory): BottomNavigationFactory {
        return sharedFactory.bottomNavigationFactory
    }
}
