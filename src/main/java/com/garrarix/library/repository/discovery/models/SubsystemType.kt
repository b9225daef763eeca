/*
 * The shared set of subsystem kinds that a discovered service belongs to.
 */
package com.garrarix.library.repository.discovery.models

import kotlinx.serialization.Serializable

@Serializable
enum class SubsystemType {
    GENERIC,
    FB_ONLINE;
}
