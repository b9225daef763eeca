package com.garrarix.library.utils

/**
 * Exception thrown when a trackable link is not found.
 * @param name The name of the trackable link that was not found.
 */
class TrackableLinkNotFoundException(val name: String?) : Exception()
