/*
 * Contract for logging a message tagged with a flipbook's name.
 */
package com.garrarix.library.repository.flipbooks.useCases

interface FlipbookUCLogger {
    fun log(flipbookName: String, message: String)
}
