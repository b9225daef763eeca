/*
 * Provides a coroutine exception handler that logs each uncaught exception from its scope through
 * Napier, under the key its constructor is given, without rethrowing or recovering.
 */
package com.garrarix.library.repository.flipbooks

import io.github.aakira.napier.Napier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UpdateConfigurationFilesExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        Napier.e("Error in scope", exception)
    }
}
