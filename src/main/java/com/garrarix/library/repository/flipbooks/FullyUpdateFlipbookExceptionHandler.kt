/*
 * Coroutine exception handler that logs any uncaught exception from the coroutine it is installed
 * in through Napier at error level, under a fixed message, and rethrows nothing.
 */
package com.garrarix.library.repository.flipbooks

import io.github.aakira.napier.Napier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FullyUpdateFlipbookExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Napier.e(/* message = */ "Error in scope", /* throwable = */ exception)
    }
}
