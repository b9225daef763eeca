/*
 * Maps subsystem types between the generated network enum and the common enum, in both directions,
 * constant by constant.
 */
@file:JvmName("SubsystemTypeKt")

package com.garrarix.library.repository.discovery.models

import dev.icerock.moko.network.generated.models.SubsystemType as NetworkSubsystemType

/**
 * This when is used as a value, so a new network constant won't compile until it is mapped here.
 */
fun NetworkSubsystemType.toCommonModel() =
    when (this) {
        NetworkSubsystemType.GENERIC -> SubsystemType.GENERIC
        NetworkSubsystemType.FB_ONLINE -> SubsystemType.FB_ONLINE
    }

/**
 * Same rule as above: each common constant needs a network counterpart.
 */
fun SubsystemType.toNetworkModel() =
    when (this) {
        SubsystemType.GENERIC -> NetworkSubsystemType.GENERIC
        SubsystemType.FB_ONLINE -> NetworkSubsystemType.FB_ONLINE
    }
