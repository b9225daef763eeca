/*
 * Provides the app's single Napier Antilog, a crash-reporting Antilog built around a Crashlytics
 * logger, which SharedFactoryModule passes into SharedFactory.
 */
package com.garrarix.app.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import dev.icerock.moko.crashreporting.crashlytics.CrashlyticsLogger
import dev.icerock.moko.crashreporting.napier.CrashReportingAntilog

import io.github.aakira.napier.Antilog

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AntilogModule {

    /**
     * Because it is a singleton, every consumer logs through this one instance.
     */
    @Singleton
    @Provides
    fun provideAntilog(): Antilog {
        return CrashReportingAntilog(CrashlyticsLogger())
    }
}
