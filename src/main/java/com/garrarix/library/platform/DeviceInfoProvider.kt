/*
 * Exposes the app version and whether the device runs Android.
 */
package com.garrarix.library.platform

interface DeviceInfoProvider {
    val appVersion: String
    val isAndroidDevice: Boolean
}
