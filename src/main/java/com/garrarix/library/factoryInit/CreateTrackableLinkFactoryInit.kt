/*
 * Assembles the create-trackable-link feature by handing the injected repositories to
 * CreateTrackableLinkRepositoryImpl and pairing it with two anonymous objects. The first supplies
 * popup titles and texts as moko-resources StringDesc values. The second reads a link from the
 * local entity store for the share screen. trackableLinkEntityRepository goes both into the
 * implementation and straight into the share object, so both read the same local store.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.MR
import com.garrarix.library.entity.FlipbooksEntityRepository
import com.garrarix.library.entity.TrackableLinkEntityRepository
import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkFactory
import com.garrarix.library.feature.createTrackableLink.di.ShareTrackableLinkRepository
import com.garrarix.library.feature.createTrackableLink.models.ShareTrackableLinkModel
import com.garrarix.library.feature.createTrackableLink.presentation.CreateTrackableLinkViewModel
import com.garrarix.library.repository.flipbooks.FlipbookDomainRepository
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.trackableLinks.CreateTrackableLinkDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinkAnalyticsDomainRepository
import com.garrarix.library.repository.trackableLinks.TrackableLinksDomainRepository
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.toCommonModel
import com.garrarix.library.repository.user.UserDomainRepository

import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format

fun createCreateTrackableLinkFactory(
    trackableLinkAnalyticsDomainRepository: TrackableLinkAnalyticsDomainRepository,
    createTrackableLinkDomainRepository: CreateTrackableLinkDomainRepository,
    trackableLinkEntityRepository: TrackableLinkEntityRepository,
    trackableLinksDomainRepository: TrackableLinksDomainRepository,
    flipbookDomainRepository: FlipbookDomainRepository,
    logoutDomainRepository: LogoutDomainRepository,
    userDomainRepository: UserDomainRepository,
    siteUrlsDomainRepository: SiteUrlsDomainRepository,
    flipbooksEntityRepository: FlipbooksEntityRepository,
    keyValueStorage: KeyValueStorage
): CreateTrackableLinkFactory {
    // Constructor arguments are positional and follow CreateTrackableLinkRepositoryImpl's
    // parameter order, which differs from this function's parameter order, so a reorder on either
    // side must be mirrored here.
    return CreateTrackableLinkFactory(
        CreateTrackableLinkRepositoryImpl(
            trackableLinksDomainRepository,
            createTrackableLinkDomainRepository,
            trackableLinkEntityRepository,
            trackableLinkAnalyticsDomainRepository,
            flipbooksEntityRepository,
            userDomainRepository,
            flipbookDomainRepository,
            logoutDomainRepository,
            siteUrlsDomainRepository,
            keyValueStorage
        ),
        object : CreateTrackableLinkViewModel.Strings {
            // Each getter builds a fresh StringDesc on every read; the resource is resolved to
            // text only when the description is shown, so locale changes are picked up.
            override val connectionErrorPopupTitle: StringDesc get() =
                MR.strings.common_noInternetConnectionErrorPopup_title.desc()

            override val connectionErrorPopupText: StringDesc get() =
                MR.strings.createTrackable_noInternetConnection_text.desc()

            override val connectionErrorEditingLinkText: StringDesc get() =
                MR.strings.createTrackable_save_setting_noInternetConnection_text.desc()

            override val serverErrorPopupTitle: StringDesc get() =
                MR.strings.common_serverErrorPopup_title.desc()

            override val serverErrorPopupText: StringDesc get() =
                MR.strings.common_serverErrorPopup_text.desc()

            // The limit-reached popup reuses the generic upgrade popup title rather than a title
            // of its own.
            override val limitsExceedErrorTitle: StringDesc get() =
                MR.strings.actionPopup_upgrade_title.desc()

            override val limitsExceedErrorText: StringDesc get() =
                MR.strings.createTrackable_limitReachedError_text.desc()

            override val deletedFlipbookTitle: StringDesc get() =
                MR.strings.createTrackable_failedToCreate_title.desc()

            override val deletedLinkTitle: StringDesc get() =
                MR.strings.trackableLink_deletedLink_title.desc()

            // An empty name selects the no-name variant; any other value, even whitespace such as
            // "  ", is inserted as the format argument, so "Report" yields the deletedFlipbook
            // text filled with "Report".
            override fun deletedFlipbookText(name: String): StringDesc {
                return if (name.isNotEmpty())
                    MR.strings.trackableLink_deletedFlipbook_text.format(name)
                else MR.strings.trackableLink_deletedFlipbook_noName_text.desc()
            }

            // Same choice as deletedFlipbookText: "" gives the no-name text, while "Q3 promo" is
            // formatted into trackableLink_deletedLink_text.
            override fun deletedLinkText(name: String): StringDesc {
                return if (name.isNotEmpty())
                    MR.strings.trackableLink_deletedLink_text.format(name)
                else MR.strings.trackableLink_deletedLink_noName_text.desc()
            }
        },
        object : ShareTrackableLinkRepository {
            // Never returns null. When no link is stored locally, it falls back to empty title,
            // publication title and urlName, with a bare "cover400.jpg" image.
            override suspend fun getTrackableLink(trackableLinkId: String): ShareTrackableLinkModel =
                trackableLinkEntityRepository.getTrackableLink(trackableLinkId)?.toCommonModel()
                    ?.let {
                        // The cover path is plain concatenation with no separator added:
                        // contentRoot "books/abc/" gives "books/abc/cover400.jpg". A missing
                        // publication gives just "cover400.jpg", the same as the not-found
                        // fallback.
                        ShareTrackableLinkModel(
                            it.title.orEmpty(),
                            it.publication?.title.orEmpty(),
                            it.urlName.orEmpty(),
                            "${it.publication?.contentRoot.orEmpty()}cover400.jpg"
                        )
                    }
                    ?: ShareTrackableLinkModel("", "", "", "cover400.jpg")
        }
    )
}
