/*
 * Hilt module that lets fragments inject the per-feature factories held by the singleton
 * SharedFactory. Each provider takes SharedFactory from the singleton graph and returns one of its
 * properties, so no factory is constructed in this module. The providers are unscoped, so every
 * injection reads the property again.
 */
package com.garrarix.app.di

import com.garrarix.library.SharedFactory
import com.garrarix.library.feature.auth.di.AuthFactory
import com.garrarix.library.feature.auth.di.SubscriptionExpiredFactory
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory
import com.garrarix.library.feature.flipbooks.di.FlipbooksFactory
import com.garrarix.library.feature.folders.di.FoldersFactory
import com.garrarix.library.feature.profile.di.ProfileFactory
import com.garrarix.library.feature.trackableLinks.di.TrackableLinksFactory
import com.garrarix.library.feature.viewedFlipbook.di.FlipbookFactory

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.FragmentComponent

@Module
@InstallIn(FragmentComponent::class)
object FragmentFactoriesModule {

    @Provides
    fun provideAuthFactory(sharedFactory: SharedFactory): AuthFactory {
        return sharedFactory.authFactory
    }

    @Provides
    fun provideFlipbooksFactory(sharedFactory: SharedFactory): FlipbooksFactory {
        return sharedFactory.flipbooksFactory
    }

    /**
     * SubscriptionExpiredFactory sits in the auth feature package, but it comes from its own
     * SharedFactory property and not from authFactory.
     */
    @Provides
    fun provideSubscriptionExpiredFactory(sharedFactory: SharedFactory): SubscriptionExpiredFactory {
        return sharedFactory.subscriptionExpiredFactory
    }

    @Provides
    fun provideFoldersFactory(sharedFactory: SharedFactory): FoldersFactory {
        return sharedFactory.foldersFactory
    }

    @Provides
    fun provideProfileFactory(sharedFactory: SharedFactory): ProfileFactory {
        return sharedFactory.profileFactory
    }

    @Provides
    fun provideTrackableLinksFactory(sharedFactory: SharedFactory): TrackableLinksFactory {
        return sharedFactory.trackableLinksFactory
    }

    /**
     * The names differ here: the method says CreateTrackableLinks, and it returns the
     * trackableLinkFactory property as a CreateTrackableLinkFactory. That object is separate from
     * trackableLinksFactory above.
     */
    @Provides
    fun provideCreateTrackableLinksFactory(sharedFactory: SharedFactory): CreateTrackableLinkFactory {
        return sharedFactory.trackableLinkFactory
    }

    /**
     * FlipbookFactory comes from the viewedFlipbook package and is a different type from
     * FlipbooksFactory in the flipbooks package.
     */
    @Provides
    fun provideFlipbookFactory(sharedFactory: SharedFactory): FlipbookFactory {
        return sharedFactory.flipbookFactory
    }
}
