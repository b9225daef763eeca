/*
 * Wraps device lookups for coroutines and checks network access. getDeviceInfo turns the
 * DeviceName library's callback into a suspend call, and isConnected inspects the capabilities of
 * the active network.
 */
package com.garrarix.app.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.annotation.RequiresPermission
import com.jaredrummler.android.device.DeviceName
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun getDeviceInfo(context: Context): DeviceName.DeviceInfo {
    return suspendCoroutine { continuation ->
        DeviceName.with(context).request(object : DeviceName.Callback {
            override fun onFinished(info: DeviceName.DeviceInfo?, e: Exception?) {
                // A non-null info resumes the coroutine normally; otherwise the callback's
                // exception is thrown in the suspended caller.
                if (info != null)
                    continuation.resume(info)
                else
                    continuation.resumeWithException(e!!)
            }
        })
    }
}

@SuppressLint("NewApi")
@RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
fun isConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    // Null capabilities, as when no network is active, yield false, and so does any transport
    // other than cellular, ethernet or Wi-Fi.
    return activeNetwork?.run {
        when {
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            else -> false
        }
    } ?: false
}
