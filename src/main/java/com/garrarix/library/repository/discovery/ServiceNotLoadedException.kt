/*
 * Signals that a requested service was still missing after one network reload.
 */
package com.garrarix.library.repository.discovery

class ServiceNotLoadedException : Exception()
