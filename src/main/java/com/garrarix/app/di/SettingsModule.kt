/*
 * Provides the app-wide key-value Settings, backed by a private SharedPreferences file named
 * "app". SharedFactoryModule passes it into SharedFactory.
 */
package com.garrarix.app.di

import android.content.Context

import com.russhwolf.settings.SharedPreferencesSettings
import com.russhwolf.settings.Settings

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SettingsModule {

    @Singleton
    @Provides
    fun provideSettings(@ApplicationContext context: Context): Settings {
        // Values persist only under this file name, so renaming it would leave earlier values
        // behind in the old file.
        val sharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)
        return SharedPreferencesSettings(sharedPreferences)
    }
}
