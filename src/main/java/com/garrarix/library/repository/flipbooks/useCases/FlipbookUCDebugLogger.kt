/*
 * Provides a FlipbookUCLogger implementation whose log body is empty.
 */
package com.garrarix.library.repository.flipbooks.useCases

class FlipbookUCDebugLogger : FlipbookUCLogger {
    override fun log(flipbookName: String, message: String) {
    }
}
