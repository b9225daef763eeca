package com.garrarix.library.utils

/**
 * Exception thrown when a persistent token is invalid.
 */
class InvalidPersistentTokenException : Exception()
