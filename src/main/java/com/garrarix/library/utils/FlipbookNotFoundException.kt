package com.garrarix.library.utils

/**
 * Exception thrown when a flipbook is not found.
 * @param name The name of the flipbook that was not found.
 */
class FlipbookNotFoundException(val name: String?) : Exception()
