/*
 * Backs an auth WebView screen: on creation it asks the repository for the auth page URL and
 * exposes it, then tracks Loading, Content or Error as the view reports page events. Saving tokens
 * persists them, then dispatches routeToMain to the listener. Every state change passes through
 * one guard, so a Content report never overwrites Error.
 */
package com.garrarix.library.feature.auth.presentation

import com.garrarix.library.feature.auth.di.AuthRepository
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcherOwner
import dev.icerock.moko.mvvm.livedata.LiveData
import dev.icerock.moko.mvvm.livedata.asLiveData
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AuthViewModel(
    override val eventsDispatcher: EventsDispatcher<EventsListener>,
    private val repository: AuthRepository,
) : ViewModel(), EventsDispatcherOwner<AuthViewModel.EventsListener> {

    private val _authPageUrl = MutableStateFlow<String?>(null)
    /**
     * Stays null until the repository answers, so setContentState before then shows the back
     * button for any page.
     */
    val authPageUrl: LiveData<String?> = _authPageUrl.asLiveData(viewModelScope)

    private val _state = MutableStateFlow<State>(State.Loading)
    val state: LiveData<State> = _state.asLiveData(viewModelScope)

    init {
        viewModelScope.launch {
            _authPageUrl.update {
                repository.getAuthPageUrl()
            }
        }
    }

    fun saveTokens(token: String, persistentToken: String) {
        viewModelScope.launch {
            repository.save(token, persistentToken)
            // Runs only after save returns, so navigation follows persistence; if save throws, no
            // routing happens.
            eventsDispatcher.dispatchEvent { routeToMain() }
        }
    }

    fun isError() = _state.value is State.Error

    fun setLoadingState() = setState(State.Loading)

    fun setErrorState(error: AuthError) = setState(State.Error(error))

    fun setContentState(currentUrl: String) {
        // On the auth page itself showBackButton is false; on any other URL it is true.
        setState(State.Content(currentUrl != authPageUrl.value))
    }

    // Content may only replace Loading; any other state replaces the current one
    private fun setState(newState: State) {
        _state.update { oldState ->
            when {
                // Loading then Content gives Content; Error then Content keeps Error; Content then
                // Loading gives Loading.
                newState !is State.Content || oldState is State.Loading -> newState
                else -> oldState
            }
        }
    }

    sealed interface State {
        object Loading : State
        data class Content(val showBackButton: Boolean) : State
        data class Error(val authError: AuthError) : State
    }

    interface EventsListener {
        fun routeToMain()
    }
}
