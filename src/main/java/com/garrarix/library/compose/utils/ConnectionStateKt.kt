/*
 * Gives Compose a live value for whether the device has a network. connectionState starts from a
 * one-time check of every known network. While the composable is active, it registers a callback
 * from networkCallback for defaultNetworkRequest and unregisters it on dispose. The callback
 * reports Available when any matching network arrives, and Unavailable only after all of them are
 * lost.
 */
@file:JvmName("ConnectionStateKt")

package com.garrarix.library.compose.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.garrarix.library.compose.utils.ConnectionState.Available
import com.garrarix.library.compose.utils.ConnectionState.Unavailable

@Composable
internal fun connectionState(): State<ConnectionState> {
    val connectivityManager = LocalContext.current.getConnectivityManager()
    // remember keeps the first check across recompositions; later updates come only from the
    // callback.
    val connectionState = remember {
        mutableStateOf(connectivityManager.getCurrentConnectionState())
    }
    // The same remembered callback must be both registered and unregistered; a new instance would
    // not match the registered one.
    val callback = remember {
        networkCallback { state ->
            if (connectionState.value != state) connectionState.value = state
        }
    }
    // Keyed on the manager, so a different manager re-registers.
    DisposableEffect(key1 = connectivityManager) {
        with(connectivityManager) {
            registerNetworkCallback(
                defaultNetworkRequest(),
                callback
            )
        }
        onDispose {
            with(connectivityManager) {
                unregisterNetworkCallback(callback)
            }
        }
    }
    return connectionState
}

internal fun Context.getConnectivityManager() =
    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

@Suppress("DEPRECATION")
internal fun ConnectivityManager.getCurrentConnectionState(): ConnectionState =
    when (allNetworks.isNotEmpty()) {
        true -> Available
        false -> Unavailable
    }

/**
 * The internet capability is required; the network may use any one of the listed transports.
 */
internal fun defaultNetworkRequest() = NetworkRequest.Builder()
    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
    .build()

internal fun networkCallback(
    callback: (ConnectionState) -> Unit
) = object : NetworkCallback() {
    // This set is per callback, so only networks seen by this registration count.
    private val networks = mutableSetOf<Network>()

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        networks += network
        callback(Available)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        // With Wi-Fi and cellular both up, losing Wi-Fi leaves cellular in the set, so Available
        // is reported again.
        networks -= network
        callback(
            when (networks.isNotEmpty()) {
                true -> Available
                false -> Unavailable
            }
        )
    }
}
