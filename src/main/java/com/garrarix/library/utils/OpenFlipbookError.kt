package com.garrarix.library.utils

/**
 * Exception thrown when an error occurs while opening a flipbook.
 * @param message The error message.
 */
class OpenFlipbookError(override val message: String) : Exception(message)
