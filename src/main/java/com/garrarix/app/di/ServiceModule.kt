/*
 * Exposes the singleton SharedFactory's flipbooks repository to Hilt's service component, so
 * Android services can inject FlipbooksRepository without building one.
 */
package com.garrarix.app.di

import com.garrarix.library.SharedFactory
import com.garrarix.library.feature.flipbooks.di.FlipbooksRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ServiceComponent

@Module
@InstallIn(ServiceComponent::class)
object ServiceModule {
    @Provides
    fun provideFlipbooksRepository(sharedFactory: SharedFactory): FlipbooksRepository {
        return sharedFactory.flipbooksRepository
    }
}
