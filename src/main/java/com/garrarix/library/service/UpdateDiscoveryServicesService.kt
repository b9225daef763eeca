/*
 * Refreshes discovery services on a fixed schedule: start launches a coroutine on the main
 * dispatcher that calls the repository's updateServices, logs any exception, then waits ten
 * minutes before the next round.
 */
package com.garrarix.library.service

import com.garrarix.library.repository.discovery.DiscoveryDomainRepository
import io.github.aakira.napier.Napier
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Service for updating discovery services every [UPDATE_PERIOD].
 */
class UpdateDiscoveryServicesService (private val discoveryDomainRepository: DiscoveryDomainRepository) {

    companion object {
        const val TAG = "UpdateDiscoveryServicesService"
        private val UPDATE_PERIOD = 10.minutes
    }

    /**
     * Its own Job makes each loop launched by start a child of this one scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + Job())

    /** Call this to start service. */
    fun start() {
        serviceScope.launch {
            while (true) {
                try {
                    discoveryDomainRepository.updateServices()
                } catch (ex: Exception) {
                    Napier.e(TAG, ex)
                }
                // The delay runs after both success and failure, so a failing update is retried
                // ten minutes later rather than immediately.
                delay(UPDATE_PERIOD)
            }
        }
    }
}
