/*
 * An exception with no message or fields, declared by the trackable link create and edit calls.
 */
package com.garrarix.library.feature.createTrackableLink.models

class LimitsExceededException : Exception()
