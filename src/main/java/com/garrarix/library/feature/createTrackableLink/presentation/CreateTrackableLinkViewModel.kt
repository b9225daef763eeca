/*
 * Drives a screen that creates, edits or replicates a trackable link for a flipbook, chosen by
 * operationType. On construction, init starts loadData, which refreshes repository data, checks
 * the link limit, resolves the flipbook and starting settings, and copies them into the public
 * MutableLiveData fields the view binds to. The user then edits those fields, directly or through
 * the update helpers, and createTrackableLink builds a TrackableLink from them and sends it to the
 * repository. Every outcome, including navigation and errors, reaches the UI only as an
 * EventsListener call through eventsDispatcher.
 */
package com.garrarix.library.feature.createTrackableLink.presentation

import com.garrarix.library.feature.createTrackableLink.di.CreateTrackableLinkRepository
import com.garrarix.library.feature.createTrackableLink.models.LimitsExceededException
import com.garrarix.library.feature.createTrackableLink.models.OnViewSetting
import com.garrarix.library.feature.createTrackableLink.models.TrackableLink
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkFlipbook
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkOperationType
import com.garrarix.library.feature.createTrackableLink.models.TrackableLinkSettings
import com.garrarix.library.utils.FlipbookNotFoundException
import com.garrarix.library.utils.InvalidPersistentTokenException
import com.garrarix.library.utils.SubscriptionExpiredException
import com.garrarix.library.utils.TrackableLinkNotFoundException
import com.soywiz.klock.DateTime
import com.soywiz.klock.TimeSpan
import com.soywiz.klock.days
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.map
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * skipLimitCheck suppresses only the upfront limit check in loadData; a LimitsExceededException
 * thrown while saving still shows the upgrade popup through handleError.
 */
class CreateTrackableLinkViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val repository: CreateTrackableLinkRepository,
    private val strings: Strings,
    private val skipLimitCheck: Boolean,
    val operationType: TrackableLinkOperationType
) : ViewModel(), EventsDispatcherOwner<CreateTrackableLinkViewModel.EventsListener> {

    companion object {
        /**
         * Delay in milliseconds after an edit, giving the refreshed link list 300 ms to update
         * before the screen routes back.
         */
        const val UPDATING_LINK_LIST = 300L
    }

    /**
     * Recomputed on every read: one day is added to now, then it snaps to that day's start, so any
     * moment during a day yields midnight at the start of the following day.
     */
    val minDateUnix: Long
        get() = DateTime.now().plus(1.days).startOfDay.unixMillisLong

    /**
     * The latest allowed "not opened until" date: the auto-disable date while that setting is
     * enabled, otherwise null, meaning there is no upper bound.
     */
    val onNotOpenedUntilMaxUnix: Long?
        get() {
            val autoDisableUntil = autoDisableUntilUnix.value

            return if (autoDisableUntil != null && autoDisableUntil.isEnabled) {
                autoDisableUntil.dateUnix
            } else {
                null
            }
        }

    val linkName = MutableLiveData("")
    val onView = MutableLiveData<OnViewSetting?>(null)
    val onDownload = MutableLiveData<OnViewSetting?>(null)
    val autoDisableUntilUnix = MutableLiveData<TrackableLinkSettings.UntilDate?>(null)
    val onNotOpenedUntilUnix = MutableLiveData<TrackableLinkSettings.UntilDate?>(null)
    /**
     * Derived from linkName alone, so whitespace-only names keep the button inactive;
     * createTrackableLink still trims the name itself.
     */
    val isCreateButtonActive = linkName.readOnly().map { it.isNotBlank() }

    private val _flipbook = MutableLiveData<TrackableLinkFlipbook?>(null)
    val flipbook = _flipbook.readOnly()

    private val _isInitialLoading = MutableLiveData(false)
    /**
     * Distinct from isLoading: this covers the loadData pass, while isLoading covers a save
     * started by createTrackableLink.
     */
    val isInitialLoading = _isInitialLoading.readOnly()

    private val _isLoading = MutableLiveData(false)
    val isLoading = _isLoading.readOnly()

    init {
        // The "not opened until" date must not be later than an enabled auto-disable date
        autoDisableUntilUnix.addObserver { autoDisableValue ->
            onNotOpenedUntilUnix.value?.let { onNotOpenedValue ->
                if (autoDisableValue != null && autoDisableValue.isEnabled && autoDisableValue.dateUnix < onNotOpenedValue.dateUnix) {
                    // Only the date moves; the not-opened setting keeps its own isEnabled flag and
                    // relativeUntil.
                    onNotOpenedUntilUnix.value = TrackableLinkSettings.UntilDate(
                        autoDisableValue.dateUnix,
                        onNotOpenedValue.isEnabled,
                        onNotOpenedValue.relativeUntil
                    )
                }
            }
        }
        // While editing, a deletion of this same link reported by the repository closes the
        // screen; Create and Replicate ignore the flow. Collection stops when viewModelScope is
        // cancelled.
        repository.trackableLinkDeletedFlow.onEach { trackableLinkId ->
            when (operationType) {
                is TrackableLinkOperationType.Edit -> {
                    if (operationType.trackableLinkId == trackableLinkId) {
                        eventsDispatcher.dispatchEvent { routeBack() }
                    }
                }
                else -> Unit
            }
        }.launchIn(viewModelScope)
        loadData()
    }

    /**
     * Fills the screen state once, from init. Every failure path dispatches a route-back or popup
     * event and returns before any field is set.
     */
    private fun loadData() {
        viewModelScope.launch {
            _isInitialLoading.value = true

            // A var because only Edit and Replicate assign it; for Create it stays null, so no
            // name is copied into linkName.
            var trackableLink: TrackableLink? = null
            val trackableLinkFlipbook: TrackableLinkFlipbook?
            val settings: TrackableLinkSettings?

            try {
                // Runs before the limit check and the link lookups, so both read the data
                // refreshed here.
                repository.refreshLinksAndSettings()

                if (!skipLimitCheck) {
                    // Edit is exempt because editing does not add a link; only Create and
                    // Replicate can exceed the limit.
                    if (operationType is TrackableLinkOperationType.Create || operationType is TrackableLinkOperationType.Replicate) {
                        if (repository.isTrackableLinkExceeded()) {
                            eventsDispatcher.dispatchEvent {
                                showUpgradePopup(
                                    strings.limitsExceedErrorTitle,
                                    strings.limitsExceedErrorText,
                                    repository.getSubscriptionUrl(),
                                )
                            }
                            return@launch
                        }
                    }
                }

                when (operationType) {
                    is TrackableLinkOperationType.Create -> {
                        settings = getSettingsToCreate()
                    }
                    is TrackableLinkOperationType.Edit -> {
                        // A null result here is not handled in this branch; it leaves settings
                        // null and is caught by the null check after the try block.
                        trackableLink = repository.getTrackableLink(operationType.trackableLinkId)
                        settings = trackableLink?.settings
                    }
                    is TrackableLinkOperationType.Replicate -> {
                        trackableLink = repository.getTrackableLink(operationType.trackableLinkId)

                        if (trackableLink == null) {
                            eventsDispatcher.dispatchEvent { routeBack() }
                            return@launch
                        }

                        settings = getSettingsToReplicate(trackableLink)
                    }
                }
            } catch (exception: TrackableLinkNotFoundException) {
                eventsDispatcher.dispatchEvent {
                    routeBackWithLinkError(
                        strings.deletedLinkTitle,
                        strings.deletedLinkText(exception.name.orEmpty())
                    )
                }
                return@launch
            } catch (exception: Throwable) {
                if (exception.isNetworkConnectionError()) {
                    eventsDispatcher.dispatchEvent {
                        routeBackWithError(
                            strings.connectionErrorPopupTitle,
                            strings.connectionErrorPopupText
                        )
                    }
                } else {
                    eventsDispatcher.dispatchEvent {
                        routeBackWithError(
                            strings.serverErrorPopupTitle,
                            strings.serverErrorPopupText
                        )
                    }
                }
                return@launch
            }

            trackableLinkFlipbook = when (operationType) {
                is TrackableLinkOperationType.Create -> {
                    // Create has no existing link, so the flipbook is fetched by hash; the other
                    // cases reuse the flipbook embedded in the loaded link.
                    repository.getFlipbookByHash(operationType.flipbookHashId)
                }
                else -> {
                    trackableLink?.flipbook
                }
            }

            // A missing flipbook or missing settings in any mode quietly closes the screen rather
            // than showing an error.
            if (trackableLinkFlipbook == null || settings == null) {
                eventsDispatcher.dispatchEvent { routeBack() }
                return@launch
            }

            _flipbook.value = trackableLinkFlipbook
            onView.value = settings.onView
            onDownload.value = settings.onDownload
            // Setting auto-disable before not-opened means the init observer runs its clamp
            // against the previous not-opened value, and the next line then overwrites it with the
            // stored one.
            autoDisableUntilUnix.value = settings.autoDisableUntil
            onNotOpenedUntilUnix.value = settings.onNotOpenedUntil

            if (trackableLink != null) {
                linkName.value = trackableLink.name
            }

            _isInitialLoading.value = false
        }
    }

    /**
     * Repository defaults may hold dates already in the past; each date below minDateUnix is
     * raised to it, while isEnabled and relativeUntil are kept.
     */
    private suspend fun getSettingsToCreate(): TrackableLinkSettings {
        var settings = repository.getSettings()

        if (settings.autoDisableUntil.dateUnix < minDateUnix) {
            settings = settings.copy(autoDisableUntil = settings.autoDisableUntil.copy(dateUnix = minDateUnix))
        }

        if (settings.onNotOpenedUntil.dateUnix < minDateUnix) {
            settings = settings.copy(onNotOpenedUntil = settings.onNotOpenedUntil.copy(dateUnix = minDateUnix))
        }

        return settings
    }

    /**
     * Replication recalculates both dates from today using each stored relativeUntil. Example:
     * relativeUntil 0.4 is raised to 1.0, giving one day ahead; 2.7 gives 2 whole days via toInt
     * while 2.7 is kept as relativeUntil. Null settings pass through and make loadData route back.
     */
    private fun getSettingsToReplicate(trackableLink: TrackableLink): TrackableLinkSettings? {
        var settings = trackableLink.settings
        if (settings != null) {
            val autoDisableRelativeUntil = Math.max(settings.autoDisableUntil.relativeUntil, 1.0)
            val onNotOpenedRelativeUntil = Math.max(settings.onNotOpenedUntil.relativeUntil, 1.0)
            val today = DateTime.now()

            settings = settings.copy(
                autoDisableUntil = TrackableLinkSettings.UntilDate(
                    dateUnix = today.plus(autoDisableRelativeUntil.toInt().days).unixMillisLong,
                    isEnabled = settings.autoDisableUntil.isEnabled,
                    relativeUntil = autoDisableRelativeUntil
                ),
                onNotOpenedUntil = TrackableLinkSettings.UntilDate(
                    dateUnix = today.plus(onNotOpenedRelativeUntil.toInt().days).unixMillisLong,
                    isEnabled = settings.onNotOpenedUntil.isEnabled,
                    relativeUntil = onNotOpenedRelativeUntil
                )
            )
        }
        return settings
    }

    /**
     * Returns without doing anything if any field is still null, as happens before loadData
     * finishes or after it bailed out.
     */
    fun createTrackableLink() {
        val flipbook = flipbook.value ?: return
        val onView = onView.value ?: return
        val onDownload = onDownload.value ?: return
        val onNotOpenedUntil = onNotOpenedUntilUnix.value ?: return
        val autoDisableUntil = autoDisableUntilUnix.value ?: return

        val settings = TrackableLinkSettings(onView, onDownload, onNotOpenedUntil, autoDisableUntil)

        // Edit reuses the existing id; Create and Replicate send a null id.
        val trackableLinkId = if (operationType is TrackableLinkOperationType.Edit) operationType.trackableLinkId else null
        // The flipbook travels only as its hash; the embedded flipbook object is deliberately left
        // null.
        val trackableLink = TrackableLink(
            id = trackableLinkId,
            name = linkName.value.trim(),
            flipbookHash = flipbook.flipbookHash,
            settings = settings,
            flipbook = null
        )

        viewModelScope.launch {
            _isLoading.value = true

            try {
                when (operationType) {
                    is TrackableLinkOperationType.Replicate,
                    is TrackableLinkOperationType.Create -> {
                        // Both Create and Replicate post a new link and go to sharing it with the
                        // id the repository returns.
                        val createdTrackableLinkId = repository.createTrackableLink(trackableLink)

                        eventsDispatcher.dispatchEvent {
                            routeToShareLink(createdTrackableLinkId)
                        }
                    }
                    is TrackableLinkOperationType.Edit -> {
                        repository.editTrackableLink(trackableLink)
                        repository.refreshLinksAndSettings()
                        // Give the refreshed link list time to update before leaving the screen
                        delay(UPDATING_LINK_LIST)

                        eventsDispatcher.dispatchEvent {
                            routeBackWithSuccess()
                        }
                    }
                }
            } catch (exception: TrackableLinkNotFoundException) {
                eventsDispatcher.dispatchEvent {
                    // Falls back to the locally entered name when the exception carries none.
                    routeBackWithLinkError(
                        strings.deletedLinkTitle,
                        strings.deletedLinkText(exception.name ?: trackableLink.name)
                    )
                }
            } catch (exception: FlipbookNotFoundException) {
                // The stale flipbook is removed from the repository before the user is routed
                // back.
                repository.deleteFlipbook(flipbook.id)
                eventsDispatcher.dispatchEvent {
                    routeBackWithFlipbookError(
                        strings.deletedFlipbookTitle,
                        strings.deletedFlipbookText(flipbook.name)
                    )
                }
            } catch (throwable: Throwable) {
                handleError(throwable)
            } finally {
                // Runs on success and on every caught failure, so the loading indicator is always
                // cleared.
                _isLoading.value = false
            }
        }
    }

    /**
     * Classifies save failures. An invalid token logs out and goes to auth; an exceeded limit
     * shows the upgrade popup; anything else becomes a popup or the subscription-expired route.
     */
    private suspend fun handleError(throwable: Throwable) {
        when (throwable) {
            is InvalidPersistentTokenException -> {
                repository.logout()
                eventsDispatcher.dispatchEvent { routeToAuth() }
            }
            is LimitsExceededException -> {
                eventsDispatcher.dispatchEvent {
                    showUpgradePopup(
                        strings.limitsExceedErrorTitle,
                        strings.limitsExceedErrorText,
                        repository.getSubscriptionUrl(),
                    )
                }
            }
            else -> {
                // The network check comes first, so a throwable that counts as a connection error
                // is never treated as an expired subscription.
                if (throwable.isNetworkConnectionError()) {
                    eventsDispatcher.dispatchEvent {
                        showErrorPopup(
                            strings.connectionErrorPopupTitle,
                            when (operationType) {
                                is TrackableLinkOperationType.Edit -> strings.connectionErrorEditingLinkText
                                else -> strings.connectionErrorPopupText
                            }
                        )
                    }
                } else if (throwable is SubscriptionExpiredException) {
                    // The repository is told about the expired licence before navigation, so its
                    // state is updated first.
                    repository.licenceExpired()
                    eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
                } else {
                    eventsDispatcher.dispatchEvent {
                        showErrorPopup(
                            strings.serverErrorPopupTitle,
                            strings.serverErrorPopupText
                        )
                    }
                }
            }
        }
    }

    /**
     * Converts a millisecond timestamp into fractional days from now. Example: a date 36 hours
     * ahead is 129,600,000 ms, giving 1.5; past dates give negative values.
     */
    fun getRelativeUntil(unixDate: Long): Double {
        val span = TimeSpan((unixDate - DateTime.nowUnixLong()).toDouble())
        return span.days
    }

    /**
     * Null arguments keep the current values, and nothing happens before settings are loaded.
     * relativeUntil is copied unchanged even when the date changes. Writing the value triggers the
     * init observer, which may pull the not-opened date back.
     */
    fun updateAutoDisableUntil(dateUnix: Long? = null, isEnabled: Boolean? = null) {
        val autoDisableUntil = autoDisableUntilUnix.value ?: return

        autoDisableUntilUnix.value = TrackableLinkSettings.UntilDate(
            dateUnix = dateUnix ?: autoDisableUntil.dateUnix,
            isEnabled = isEnabled ?: autoDisableUntil.isEnabled,
            relativeUntil = autoDisableUntil.relativeUntil
        )
    }

    /**
     * Same merge rules as updateAutoDisableUntil, but changing this value does not trigger the
     * clamp, so a later date is not pulled back here.
     */
    fun updateOnNotOpenedUntil(dateUnix: Long? = null, isEnabled: Boolean? = null) {
        val onNotOpenedUntil = onNotOpenedUntilUnix.value ?: return

        onNotOpenedUntilUnix.value = TrackableLinkSettings.UntilDate(
            dateUnix = dateUnix ?: onNotOpenedUntil.dateUnix,
            isEnabled = isEnabled ?: onNotOpenedUntil.isEnabled,
            relativeUntil = onNotOpenedUntil.relativeUntil
        )
    }

    /**
     * Every navigation and popup result reaches the UI only through these callbacks, dispatched
     * via eventsDispatcher.
     */
    interface EventsListener {
        fun routeBack()
        fun routeBackWithSuccess()
        fun routeBackWithError(title: StringDesc, message: StringDesc)
        fun routeBackWithFlipbookError(title: StringDesc, message: StringDesc)
        fun routeBackWithLinkError(title: StringDesc, message: StringDesc)
        fun routeToShareLink(trackableLinkId: String)
        fun routeToAuth()
        fun routeToSubscriptionExpired()
        fun showErrorPopup(title: StringDesc, message: StringDesc)
        fun showUpgradePopup(title: StringDesc, message: StringDesc, link: String)
    }

    /**
     * Supplies every user-visible text; the two functions build messages that include the affected
     * flipbook or link name.
     */
    interface Strings {
        val limitsExceedErrorTitle: StringDesc
        val limitsExceedErrorText: StringDesc
        val connectionErrorPopupTitle: StringDesc
        val connectionErrorPopupText: StringDesc
        val connectionErrorEditingLinkText: StringDesc
        val serverErrorPopupTitle: StringDesc
        val serverErrorPopupText: StringDesc
        val deletedFlipbookTitle: StringDesc
        fun deletedFlipbookText(name: String): StringDesc
        val deletedLinkTitle: StringDesc
        fun deletedLinkText(name: String): StringDesc
    }
}
