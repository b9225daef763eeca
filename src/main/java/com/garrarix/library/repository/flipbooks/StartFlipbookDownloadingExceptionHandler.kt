/*
 * Coroutine exception handler that reacts to any uncaught exception by deleting the flipbook with
 * the stored id; the exception itself is neither logged nor rethrown.
 */
package com.garrarix.library.repository.flipbooks

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class StartFlipbookDownloadingExceptionHandler(
    private val handlerScope: CoroutineScope,
    private val repository: FlipbookDomainRepository,
    private val flipbookId: String
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // handleException is not suspending, so the suspend delete runs in a new coroutine on
        // handlerScope.
        handlerScope.launch {
            repository.deleteFlipbook(flipbookId)
        }
    }
}
