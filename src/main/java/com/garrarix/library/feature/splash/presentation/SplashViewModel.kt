/*
 * Drives the splash screen by loading services through the repository and then routing the
 * listener to the main or auth screen, depending on login state. Loading runs once on construction
 * and again on each retry. Progress and failures are exposed as read-only LiveData. A caught
 * exception sets both a mapped error message and an ErrorState whose retry action re-runs the same
 * load.
 */
package com.garrarix.library.feature.splash.presentation

import com.garrarix.library.feature.splash.di.SplashScreenRepository
import com.garrarix.library.utils.ErrorState
import com.garrarix.library.utils.UtilsStrings
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import dev.icerock.moko.mvvm.livedata.readOnly
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import dev.icerock.moko.network.isNetworkConnectionError
import dev.icerock.moko.resources.desc.StringDesc
import kotlinx.coroutines.launch

class SplashViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val exceptionMapper: (Throwable) -> StringDesc,
    private val repository: SplashScreenRepository,
    private val utilsStrings: UtilsStrings
) : ViewModel(), EventsDispatcherOwner<SplashViewModel.EventsListener> {

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading.readOnly()

    private val _errorMessage = MutableLiveData<StringDesc?>(null)
    val errorMessage: LiveData<StringDesc?> = _errorMessage.readOnly()

    private val _errorState = MutableLiveData(ErrorState(false))
    val errorState: LiveData<ErrorState> = _errorState.readOnly()

    init {
        load()
    }

    fun retry() {
        load()
    }

    private fun load() {
        _isLoading.value = true
        // Clears the previous error flag while keeping the other fields of the last ErrorState.
        _errorState.value = _errorState.value.copy(isError = false)
        viewModelScope.launch {
            try {
                repository.loadServices()
                // Login state is checked only after loadServices returns without throwing, so each
                // successful load dispatches exactly one route event.
                if (repository.isUserLoggedIn())
                    eventsDispatcher.dispatchEvent { routeToMain() }
                else
                    eventsDispatcher.dispatchEvent { routeToAuth() }
            } catch (e: Exception) {
                // The mapped message is stored for every caught exception, whichever branch
                // follows.
                _errorMessage.value = exceptionMapper(e)
                // For network errors, utilsStrings.networkErrorTitle is used as both desc and
                // message; other errors use the mapped text as desc.
                if (e.isNetworkConnectionError()) {
                    _errorState.value = _errorState.value.copy(
                        isError = true,
                        desc = utilsStrings.networkErrorTitle,
                        message = utilsStrings.networkErrorTitle,
                        retry = { load() }
                    )
                } else {
                    _errorState.value = _errorState.value.copy(
                        isError = true,
                        desc = exceptionMapper(e),
                        message = utilsStrings.networkErrorTitle,
                        retry = { load() }
                    )
                }
            }
            // Runs after both the success path and a caught failure, so loading always ends.
            _isLoading.value = false
        }
    }

    interface EventsListener {
        fun routeToAuth()
        fun routeToMain()
    }
}
