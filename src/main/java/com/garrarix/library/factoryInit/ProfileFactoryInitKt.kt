/*
 * Wires the profile feature to the app's shared services by building a ProfileFactory from an
 * anonymous ProfileRepository, an anonymous ProfileViewModel.Strings and two device values. The
 * repository forwards each call to the user, logout, site-URL, push-token or key-value storage
 * object passed in, and turns missing stored flags into false. The strings object maps each text
 * to a moko-resources entry.
 */
package com.garrarix.library.factoryInit

import com.garrarix.library.KeyValueStorage
import com.garrarix.library.MR
import com.garrarix.library.feature.profile.di.ProfileFactory
import com.garrarix.library.feature.profile.di.ProfileRepository
import com.garrarix.library.feature.profile.models.User
import com.garrarix.library.feature.profile.presentation.ProfileViewModel
import com.garrarix.library.platform.DeviceInfoProvider
import com.garrarix.library.pushNotifications.PushNotificationTokenService
import com.garrarix.library.repository.logout.LogoutDomainRepository
import com.garrarix.library.repository.site.SiteUrlsDomainRepository
import com.garrarix.library.repository.user.UserDomainRepository
import com.garrarix.library.repository.user.models.asUIUser
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * The passed-in objects are captured by the anonymous implementations below, which keep calling
 * them after this function returns.
 */
fun createProfileFactory(
    userDomainRepository: UserDomainRepository,
    logoutDomainRepository: LogoutDomainRepository,
    siteUrlsDomainRepository: SiteUrlsDomainRepository,
    pushNotificationTokenService: PushNotificationTokenService,
    keyValueStorage: KeyValueStorage,
    deviceInfoProvider: DeviceInfoProvider
): ProfileFactory {
    val repository = object : ProfileRepository {
        // A user with no stored push status counts as disabled, because a null from getPushStatus
        // becomes false.
        override fun isPushNotificationsEnabled(userId: String): Boolean =
            keyValueStorage.getPushStatus(userId) ?: false

        override suspend fun logout(isPushAlreadyDisabled: Boolean) {
            logoutDomainRepository.logout(isPushAlreadyDisabled)
        }

        override suspend fun loadProfile() {
            userDomainRepository.loadProfile()
        }

        override suspend fun loadAvatar() {
            userDomainRepository.loadAvatar()
        }

        // The getter builds a new flow on each access. Null profile values are dropped, so
        // collectors only receive values already mapped to UI users.
        override val userFlow: Flow<User>
            get() = userDomainRepository.userProfileFlow.filterNotNull().map { it.asUIUser() }

        override fun isUnderMaintenance() =
            userDomainRepository.isServerUnderMaintenance

        override fun isTokenRegistered() =
            pushNotificationTokenService.isTokenRegistered()

        // profileUrl and subscriptionUrl are getters, so every read asks siteUrlsDomainRepository
        // again and sees its current value.
        override val profileUrl
            get() = siteUrlsDomainRepository.profileUrl

        override val subscriptionUrl
            get() = siteUrlsDomainRepository.subscriptionUrl

        // Unlike the URLs, both expiry flags are read from storage only once, when this object is
        // created, and a null stored value gives false. subscriptionExpired and userLicenceExpired
        // write to storage but do not change these two values. For example, a flag read as false
        // here stays false after its setter runs.
        override val isSubscriptionExpired =
            keyValueStorage.isSubscriptionExpired ?: false
        override val isUserLicenceExpired =
            keyValueStorage.isUserLicenceExpired ?: false

        override fun getFeedbackUrl(title: String, email: String): String =
            siteUrlsDomainRepository.getFeedbackUrl(title, email)

        // Writes true into storage. Nothing in this repository sets either expiry flag back to
        // false.
        override fun subscriptionExpired() {
            keyValueStorage.isSubscriptionExpired = true
        }

        override fun userLicenceExpired() {
            keyValueStorage.isUserLicenceExpired = true
        }
    }

    // Each getter below builds a fresh value from its resource on every read, instead of holding
    // one instance.
    val strings = object : ProfileViewModel.Strings {
        override val logoutUnavailableServer: StringDesc
            get() = MR.strings.profile_logoutServerError_text.desc()

        override val logoutUnavailableInternet: StringDesc
            get() = MR.strings.profile_logoutInternetConnectionError_text.desc()

        override val subscriptionHeaderTitle: StringDesc
            get() = MR.strings.profile_subscription_title.desc()

        override val detailsTitle: StringDesc
            get() = MR.strings.profile_subscription_details_button_title.desc()

        override val quoteTitle: StringDesc
            get() = MR.strings.profile_quote_title.desc()

        override val notificationsHeaderTitle: StringDesc
            get() = MR.strings.profile_notifications_title.desc()

        override val notificationsTitle: StringDesc
            get() = MR.strings.profile_notifications_value_text.desc()

        // This is the only entry handed over as a raw StringResource rather than a StringDesc,
        // which leaves the caller to turn it into text.
        override val subscriptionValidUntil: StringResource
            get() = MR.strings.profile_subscriptionValidUntil_title

        override val totalFlipbooksTitle: StringDesc
            get() = MR.strings.profile_flipbooks_title.desc()

        override val totalTrackableLinksTitle: StringDesc
            get() = MR.strings.profile_trackableLinks_title.desc()

        override val needMoreFlipbooksOrTrackableLinksTitle: StringDesc
            get() = MR.strings.profile_quote_upgrade_info_text.desc()

        override val securityHeaderTitle: StringDesc
            get() = MR.strings.profile_security_title.desc()

        override val passwordAndEmailTitle: StringDesc
            get() = MR.strings.profile_security_value_text.desc()

        override val changeTitle: StringDesc
            get() = MR.strings.profile_security_value_button_text.desc()

        override val changePasswordOrEmailText: StringDesc
            get() = MR.strings.profile_security_info_text.desc()

        override val upgradePlanButton: StringDesc
            get() = MR.strings.profile_quote_upgrade_info_button_text.desc()

        // The general no-internet and server error texts reuse the flipbooks resource keys. Only
        // the popup title has its own profile key.
        override val internetConnectionErrorTitle: StringDesc
            get() = MR.strings.flipbooks_noInternetConnectionError_title.desc()

        override val internetConnectionPopupErrorTitle: StringDesc
            get() = MR.strings.profile_noInternetConnectionPopupError_title.desc()

        override val internetConnectionErrorText: StringDesc
            get() = MR.strings.flipbooks_noInternetConnectionError_text.desc()

        override val serverErrorTitle: StringDesc
            get() = MR.strings.flipbooks_serverError_title.desc()

        override val serverErrorText: StringDesc
            get() = MR.strings.flipbooks_serverError_text.desc()
    }
    // Every platform but Android counts as the iOS app, whose minimum version then applies.
    return ProfileFactory(
        repository = repository,
        strings = strings,
        isIosApp = !deviceInfoProvider.isAndroidDevice,
        appVersion = deviceInfoProvider.appVersion
    )
}
