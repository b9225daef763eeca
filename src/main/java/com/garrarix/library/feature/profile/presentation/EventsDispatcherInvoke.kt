package com.garrarix.library.feature.profile.presentation

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher

/**
 * `eventsDispatcher { ... }` as the profile screen writes it: dispatches the block to the listener.
 */
internal operator fun <T : Any> EventsDispatcher<T>.invoke(block: T.() -> Unit) = dispatchEvent(block)
