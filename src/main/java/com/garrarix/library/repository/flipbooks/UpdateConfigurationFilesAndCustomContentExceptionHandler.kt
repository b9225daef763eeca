/*
 * Provides a coroutine exception handler that only logs uncaught exceptions from its scope through
 * Napier; it is registered under whatever key the constructor receives.
 */
package com.garrarix.library.repository.flipbooks

import io.github.aakira.napier.Napier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UpdateConfigurationFilesAndCustomContentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        Napier.e("Error in scope", exception)
    }
}
