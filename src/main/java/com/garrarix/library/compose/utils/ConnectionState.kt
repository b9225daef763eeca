/*
 * Whether a network is reachable, as produced by the connectivity helpers.
 */
package com.garrarix.library.compose.utils

internal enum class ConnectionState { Available, Unavailable }
