/*
 * Drives the bottom-navigation screen by turning repository results into navigation and
 * push-notification events sent through the events dispatcher. Construction starts two things. The
 * first is the startup check, which reads cached subscription and licence flags when offline or
 * runs repository calls in a coroutine when online. The second is a subscription to the server
 * maintenance flow. While that flow reports maintenance, a single polling job rechecks it every
 * minute, and the job is cancelled when the flow turns false. Failures are caught and logged,
 * except an expired licence, which is recorded and turned into a licence-update route.
 */
package com.garrarix.library.feature.bottomNavigation.presentation

import com.garrarix.library.feature.bottomNavigation.di.BottomNavigationRepository
import com.garrarix.library.utils.Platform
import com.garrarix.library.utils.ProfileLicenceExpiredException
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BottomNavigationViewModel(
  eventsDispatcher: EventsDispatcher<EventsListener>,
  private val repository: BottomNavigationRepository,
  private val isConnected: Boolean,
) : ViewModel(), EventsDispatcherOwner<BottomNavigationViewModel.EventsListener> {

  override val eventsDispatcher: EventsDispatcher<EventsListener> = eventsDispatcher

  /**
   * Handle of the maintenance polling loop; null means no loop is running, which
   * startMaintenanceUpdates relies on to avoid launching a second one.
   */
  private var maintenanceUpdater: Job? = null

  init {
    loadMainData()
    startMaintenanceChecks()

  }

  fun getLastSelectedMenuItem(): Int? {
    return repository.getLastSelectedMenuItem()
  }

  private fun loadMainData() {
    // Offline, only cached flags are consulted: an expired subscription wins over an expired
    // licence, and if neither is set no event fires.
    if (!isConnected) {
      if (repository.isSubscriptionExpired()) {
        eventsDispatcher.dispatchEvent { routeToSubscriptionExpired() }
      } else if (repository.isUserLicenceExpired()) {
        eventsDispatcher.dispatchEvent { routeToLicenceUpdate() }
      }
    } else {
      viewModelScope.launch {
        repository.updateUserSavedErrorData()
        try {
          // An out-of-date app short-circuits the coroutine, so no push status check follows.
          if (repository.needAppUpdate()) {
            eventsDispatcher.dispatchEvent { routeToAppOutOfDate() }
            return@launch
          }
          repository.getUserId()?.let {
            // Only an explicit true status requests token registration; no user id, or a false or
            // null status, dispatches nothing here.
            repository.getPushNotificationsStatus(it)?.let { value ->
              if (value) {
                eventsDispatcher.dispatchEvent { needRegisterPushToken() }
              }
            }
          }
        } catch (ex: Throwable) {
          // The expired licence is saved through the repository before routing; any other error is
          // only logged.
          when (ex) {
            is ProfileLicenceExpiredException -> {
              repository.saveUserLicenceError()
              eventsDispatcher.dispatchEvent { routeToLicenceUpdate() }
            }
            else -> Napier.d("Error loading profile info in BottomNavViewModel $ex")
          }
        }
      }
    }
  }

  fun needLoadServices() = repository.needLoadServices()

  fun setSelectedMenuItem(itemId: Int) {
    repository.setSelectedMenuItem(itemId)
  }

  /**
   * Sends the analytics identify event only while the repository says it is still needed, then
   * marks it sent. Then it acts on the push status: true registers the token, false stops, and
   * null waits PUSH_DIALOG_DELAY (3000 ms) before asking the user.
   */
  private fun onAuthSuccess(userId: String, userPlan: String?) {
    viewModelScope.launch {
      try {
        if (repository.needSendIdentifyEvent()) {
          eventsDispatcher.dispatchEvent { initAnalytics(userId, userPlan) }
          repository.identifyEventWasSend()
        }
        when (repository.getPushNotificationsStatus(userId)) {
          true -> {
            eventsDispatcher.dispatchEvent { needRegisterPushToken() }
          }
          false -> {
            return@launch
          }
          null -> {
            delay(PUSH_DIALOG_DELAY)
            eventsDispatcher.dispatchEvent { showPushNotificationsDialog() }
          }
        }

      } catch (th: Throwable) {
        Napier.e("Error loading profile in BottomViewModel onAuthSuccess", th)
      }
    }
  }

  /**
   * Returns nothing despite its name: it loads the user id and plan, stops on a required app
   * update, requests token registration on a true push status, and with a non-empty id continues
   * into onAuthSuccess.
   */
  fun getUserId() {
    viewModelScope.launch {
      try {
        val userId = repository.getUserId()
        val userPlan = repository.getUserPlan()
        val needUpdate = repository.needAppUpdate()
        if (needUpdate) {
          eventsDispatcher.dispatchEvent { routeToAppOutOfDate() }
          return@launch
        }
        val pushStatus = repository.getPushNotificationsStatus(userId ?: "")
        if (pushStatus == true) {
          eventsDispatcher.dispatchEvent { needRegisterPushToken() }
        }
        if (!userId.isNullOrEmpty()) {
          onAuthSuccess(userId, userPlan)
        }
      } catch (th: Throwable) {
        when (th) {
          is ProfileLicenceExpiredException -> {
            repository.saveUserLicenceError()
            eventsDispatcher.dispatchEvent { routeToLicenceUpdate() }
          }
          else -> {
            Napier.d("Error loading profile info in BottomNavViewModel $th")
          }
        }
      }
    }
  }

  fun setPushNotificationsStatus(enabled: Boolean) {
    viewModelScope.launch {
      try {
        // The elvis return ends the coroutine quietly when no user id is available, so nothing is
        // saved.
        repository.setPushNotificationsStatus(repository.getUserId() ?: return@launch, enabled)
      } catch (th: Throwable) {
        Napier.d("Error push notifications status", th)
      }
    }
  }

  /**
   * Synchronous and uses only a saved user id; yields null when none is saved or the repository
   * reports no status.
   */
  fun getPushStatus(): Boolean? = repository.getUserIdIfSaved()?.let {
    repository.getPushNotificationsStatus(it)
  }

  /**
   * Runs on the caller's thread, unlike the launched methods, and logs rather than rethrows
   * failures.
   */
  fun registerPushToken(deviceId: String, deviceName: String, platform: Platform, token: String) {
    try {
      repository.registerToken(deviceId, deviceName, platform, token)
    } catch (th: Throwable) {
      Napier.d("Error registered push notification", th)
    }
  }

  fun loadFolders() {
    viewModelScope.launch {
      try {
        repository.loadFolders()
      } catch (th: Throwable) {
        Napier.d("Error when loading folder", th)
      }
    }
  }

  fun onConnectionRestored() {
    checkMaintenance()
  }

  /**
   * Marks the app as foreground, then launches three separate coroutines, so their completion
   * order is not fixed.
   */
  fun onAppOpened() {
    repository.setAppInBackground(false)
    checkMaintenance()
    updateToken()
    continueDownloadingFlipbooks()
  }

  fun onAppHidden() {
    repository.setAppInBackground(true)
  }

  private fun checkMaintenance() {
    viewModelScope.launch {
      try {
        repository.checkMaintenance()
      } catch (e: Exception) {
        Napier.d("Error in checkMaintenance", e)
      }
    }
  }

  private fun updateToken() {
    viewModelScope.launch {
      try {
        repository.updateToken()
      } catch (e: Exception) {
        Napier.d("Error in checkMaintenance", e)
      }
    }
  }

  private fun continueDownloadingFlipbooks() {
    viewModelScope.launch {
      try {
        repository.continueDownloadingFlipbooks()
      } catch (e: Exception) {
        Napier.d("Error in continueDownloadingFlipbooks", e)
      }
    }
  }

  /**
   * distinctUntilChanged drops repeated values, so start or stop runs only when the state flips;
   * for example, true, true, false starts polling once and stops it once.
   */
  private fun startMaintenanceChecks() {
    repository.isServerUnderMaintenance()
      .distinctUntilChanged()
      .onEach { underMaintenance ->
        if (underMaintenance) {
          startMaintenanceUpdates()
        } else {
          stopMaintenanceUpdates()
        }
      }
      .launchIn(viewModelScope)
  }

  private fun startMaintenanceUpdates() {
    if (maintenanceUpdater != null) {
      return
    }
    maintenanceUpdater = viewModelScope.launch {
      // The delay comes first, so the first poll happens one minute after maintenance begins;
      // isActive ends the loop after cancellation.
      while (isActive) {
        delay(MAINTENANCE_UPDATE_PERIOD)
        try {
          repository.checkMaintenance()
        } catch (e: Exception) {
          Napier.d("Error when check maintenance", e)
        }
      }
    }
  }

  private fun stopMaintenanceUpdates() {
    maintenanceUpdater?.cancel()
    // Clearing the reference lets a later true value start a fresh loop.
    maintenanceUpdater = null
  }

  companion object {
    private const val MAINTENANCE_UPDATE_PERIOD = 60000L
    private const val PUSH_DIALOG_DELAY = 3000L
  }

  /**
   * Callbacks the view implements; they are delivered through the dispatcher passed to the
   * constructor.
   */
  interface EventsListener {
    fun routeToLicenceUpdate()
    fun routeToAppOutOfDate()
    fun initAnalytics(userId: String, userPlan: String?)
    fun needRegisterPushToken()
    fun showPushNotificationsDialog()
    fun routeToSubscriptionExpired()
  }
}
