/*
 * Drives the profile screen by loading the profile and avatar through the repository, then merging
 * its own load status, the repository's user stream and the logout flag into one observable state
 * that holds a list of display rows. Navigation and popups are sent through the events dispatcher
 * and never through state. Loading starts from init and can be repeated with retry or refresh.
 * Logout runs in its own coroutine and sets a flag that the Logout row reads.
 */
package com.garrarix.library.feature.profile.presentation

import com.garrarix.library.feature.profile.di.ProfileRepository
import com.garrarix.library.feature.profile.models.ProfileItem
import com.garrarix.library.feature.profile.models.ProfileState
import com.garrarix.library.feature.profile.utils.formatAsSubscriptionValidity
import com.garrarix.library.feature.profile.utils.isUpdateAvailable
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.ProfileLicenceExpiredException
import com.garrarix.library.utils.SubscriptionExpiredException
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.livedata.mediatorOf
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import io.github.aakira.napier.Napier
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * isIosApp picks which of the user's minimum versions appVersion is checked against.
 */
class ProfileViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val repository: ProfileRepository,
    private val strings: Strings,
    private val isIosApp: Boolean,
    private val appVersion: String
) : ViewModel(),
    EventsDispatcherOwner<ProfileViewModel.EventsListener> {
    /**
     * Reaches the screen only while the user stream holds null, or when the app is out of date;
     * once a user is present the built list replaces it.
     */
    private var viewModelState = MutableLiveData<ProfileState>(ProfileState.None)
    /**
     * Reads false until the repository flow emits its first value.
     */
    val isUnderMaintenance = repository.isUnderMaintenance().asLiveData(viewModelScope, false)
    /**
     * Changing this flag makes the mediator rebuild the whole row list.
     */
    private var isLoggingOut = MutableLiveData(false)
    val isSubscriptionExpired = repository.isSubscriptionExpired
    val isUserLicenceExpired = repository.isUserLicenceExpired
    /**
     * Both values are filled in as a side effect each time the mediator builds the list for a
     * user.
     */
    private var userEmail: String? = null
    private var userId: String? = null
    /**
     * Recomputes whenever any of the three sources changes, so each recompute rebuilds every row.
     */
    val state = mediatorOf(
        viewModelState,
        repository.userFlow.asLiveData(viewModelScope, null),
        isLoggingOut
    ) { state, user, isLoggingOut ->
        if (user != null) {
            // Block the profile when this app build is older than the minimum version required by the server
            val minLibraryAppVersion = if (isIosApp) user.minIosVersion else user.minAndroidVersion
            if (minLibraryAppVersion != null && isUpdateAvailable(
                    appVersion,
                    minLibraryAppVersion
                )
            ) {
                // The event is sent again on every recompute while the version check fails, for
                // example when isLoggingOut changes.
                eventsDispatcher { routeToAppOutOfDate() }
                return@mediatorOf state
            }
            val items: List<ProfileItem> = buildList {
                if (user.email != null) {
                    userEmail = user.email
                    val firstName = user.firstName
                    val lastName = user.lastName
                    // The name is null only when both parts are null or empty; firstName "Ann"
                    // with no last name gives "Ann " with a trailing space.
                    val userName = if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) {
                        null
                    } else {
                        "${firstName.orEmpty()} ${lastName.orEmpty()}"
                    }
                    // The user row is added only when an email is present, and the cached
                    // userEmail is updated only then.
                    ProfileItem.User(userName, user.email, user.avatarUrl).addTo(this)
                }

                // The subscription block, with its details link, optional validity date and
                // closing spacer, is added only when a subscription type is present.
                if (user.subscriptionType != null) {
                    ProfileItem.Header(strings.subscriptionHeaderTitle).addTo(this)
                    val subscriptionType = ProfileItem.Link(
                        user.subscriptionType,
                        strings.detailsTitle,
                        repository.subscriptionUrl,
                        ProfileItem.PositionInBlock.SINGLE
                    )
                    subscriptionType.addTo(this)
                    user.validUntilDate?.let {
                        ProfileItem.Header(
                            strings.subscriptionValidUntil.format(
                                it.formatAsSubscriptionValidity()
                            )
                        ).addTo(
                            this
                        )
                    }
                    ProfileItem.Spacer.addTo(this)
                }
                // An unlimited plan shows "∞" as the limit, so 12 flipbooks read "12 / ∞";
                // otherwise a limit of 20 reads "12 / 20".
                val quota = if (user.unlimitedPublications) "∞" else user.flipbooksLimit

                ProfileItem.Header(strings.quoteTitle).addTo(this)
                ProfileItem.Regular(
                    strings.totalFlipbooksTitle,
                    "${user.flipbooksTotalCount} / ${quota}".desc(),
                    ProfileItem.PositionInBlock.TOP
                ).addTo(this)

                ProfileItem.Regular(
                    strings.totalTrackableLinksTitle,
                    "${user.trackableLinkTotalCount} / ${user.trackableLinkLimit}".desc(),
                    ProfileItem.PositionInBlock.BOTTOM
                ).addTo(this)
                // The upgrade hint shows when either quota is reached; with 5 of 5 links it shows,
                // while 20 of 20 flipbooks on an unlimited plan alone does not trigger it.
                if (user.trackableLinkTotalCount >= user.trackableLinkLimit || (user.flipbooksTotalCount >= user.flipbooksLimit && !user.unlimitedPublications)) {
                    ProfileItem.HeaderWithLink(
                        strings.needMoreFlipbooksOrTrackableLinksTitle,
                        repository.subscriptionUrl,
                        strings.upgradePlanButton
                    ).addTo(this)
                }

                ProfileItem.Spacer.addTo(this)
                ProfileItem.Header(strings.notificationsHeaderTitle).addTo(this)
                ProfileItem.PushNotifications(
                    strings.notificationsTitle,
                    ProfileItem.PositionInBlock.SINGLE
                ).addTo(this)

                ProfileItem.Spacer.addTo(this)
                ProfileItem.Header(strings.securityHeaderTitle).addTo(this)
                ProfileItem.Link(
                    strings.passwordAndEmailTitle,
                    strings.changeTitle,
                    repository.profileUrl,
                    ProfileItem.PositionInBlock.SINGLE
                ).addTo(this)
                ProfileItem.Header(strings.changePasswordOrEmailText).addTo(this)

                ProfileItem.Feedback.addTo(this)
                ProfileItem.Logout(isLoggingOut).addTo(this)
            }
            userId = user.id
            // viewModelState is ignored here, so Loading or Error set later does not hide a
            // profile that is already loaded.
            ProfileState.Data(items, user.id, user.lastPulledAtUtc)
        } else {
            state
        }
    }

    init {
        loadProfile()
    }

    var shouldShowOfflinePopup = true

    /**
     * On success nothing resets viewModelState, which stays Loading; the screen shows data once
     * the user stream delivers a non-null user.
     */
    private fun loadProfile(silent: Boolean = false) {
        viewModelScope.launch {
            // The value is saved before it is replaced with Loading, so a silent refresh can put
            // it back.
            val previousState = viewModelState.value
            viewModelState.value = ProfileState.Loading
            try {
                // Both requests run in parallel, and coroutineScope cancels the other request when
                // one fails, so at most one exception reaches the catch.
                coroutineScope {
                    listOf(
                        async { repository.loadProfile() },
                        async { repository.loadAvatar() }
                    ).awaitAll()
                }
            } catch (e: Throwable) {
                Napier.e("Error caught loading profile info", e)
                // For the three account exceptions the state stays Loading and the screen
                // navigates away instead of showing an error.
                when (e) {
                    is InvalidPersistentTokenException -> {
                        // The session is treated as invalid, so the repository is told to log out
                        // without forcing a clear.
                        repository.logout(forceClear = false)
                        eventsDispatcher { popToAuth() }
                    }

                    is ProfileLicenceExpiredException -> {
                        repository.userLicenceExpired()
                        eventsDispatcher { routeToLicenceUpdate() }
                    }

                    is SubscriptionExpiredException -> {
                        repository.subscriptionExpired()
                        eventsDispatcher { routeToSubscriptionExpired() }
                    }

                    else -> {
                        // A silent refresh restores the previous state instead of showing an error
                        if (silent) {
                            viewModelState.value = previousState
                            return@launch
                        }

                        // Connection errors and every other failure get different error texts;
                        // retry reloads from either one.
                        if (e.isNetworkConnectionError()) {
                            viewModelState.value = ProfileState.Error(
                                strings.internetConnectionErrorTitle,
                                strings.internetConnectionErrorText
                            )
                        } else {
                            viewModelState.value = ProfileState.Error(
                                strings.serverErrorTitle,
                                strings.serverErrorText
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A retry is never silent, so a failure shows an error state again.
     */
    fun retry() {
        loadProfile()
    }

    /**
     * The caller chooses silent mode; the default shows errors just as retry does.
     */
    fun refresh(silent: Boolean = false) {
        loadProfile(silent)
    }

    /**
     * If no email has been cached yet, the feedback URL is built with an empty email.
     */
    fun sendFeedback(title: String) {
        eventsDispatcher {
            sendFeedback(
                repository.getFeedbackUrl(
                    title,
                    userEmail.orEmpty()
                )
            )
        }
    }

    fun isPushNotificationsEnabled(userId: String): Boolean {
        return repository.isPushNotificationsEnabled(userId)
    }

    /**
     * If a token is registered, the spinner flag is set and the logout goes to the server; if not,
     * forceClear is true and the flag stays false.
     */
    fun logout() {
        val initiateServerRequest = repository.isTokenRegistered()
        isLoggingOut.value = initiateServerRequest
        viewModelScope.launch {
            try {
                repository.logout(forceClear = !initiateServerRequest)
                // Leaving the screen happens only after the repository call returns without an
                // exception.
                eventsDispatcher { popToAuth() }
            } catch (e: Throwable) {
                Napier.e("Error caught logout from profile", e)
                // A failed logout keeps the user on the profile and shows a popup whose text
                // depends on whether the failure was a connection error.
                if (e.isNetworkConnectionError()) {
                    eventsDispatcher {
                        showErrorPopup(
                            strings.internetConnectionPopupErrorTitle,
                            strings.logoutUnavailableInternet
                        )
                    }
                } else {
                    eventsDispatcher {
                        showErrorPopup(
                            strings.serverErrorTitle,
                            strings.logoutUnavailableServer
                        )
                    }
                }
            } finally {
                // Runs on success and on failure, so the Logout row never stays in its loading
                // state.
                isLoggingOut.value = false
            }
        }
    }

    /**
     * Implemented by the screen, which carries out each navigation or popup that the view model
     * sends through the dispatcher.
     */
    interface EventsListener {
        fun sendFeedback(url: String)
        fun routeToAuth()
        fun routeToAppOutOfDate()
        fun popToAuth()
        fun routeToLicenceUpdate()
        fun routeToSubscriptionExpired()
        fun showErrorPopup(title: StringDesc, message: StringDesc)
    }

    /**
     * The platform supplies these texts; subscriptionValidUntil is a raw resource because it is
     * formatted with the validity date when the rows are built.
     */
    interface Strings {
        val subscriptionHeaderTitle: StringDesc
        val detailsTitle: StringDesc
        val securityHeaderTitle: StringDesc
        val passwordAndEmailTitle: StringDesc
        val changePasswordOrEmailText: StringDesc
        val notificationsHeaderTitle: StringDesc
        val notificationsTitle: StringDesc
        val quoteTitle: StringDesc
        val totalFlipbooksTitle: StringDesc
        val totalTrackableLinksTitle: StringDesc
        val needMoreFlipbooksOrTrackableLinksTitle: StringDesc
        val upgradePlanButton: StringDesc
        val changeTitle: StringDesc
        val serverErrorTitle: StringDesc
        val serverErrorText: StringDesc
        val internetConnectionErrorTitle: StringDesc
        val internetConnectionErrorText: StringDesc
        val logoutUnavailableServer: StringDesc
        val logoutUnavailableInternet: StringDesc
        val internetConnectionPopupErrorTitle: StringDesc
        val subscriptionValidUntil: StringResource
    }
}
