/*
 * Three device kinds: desktop, mobile and tablet.
 */
package com.garrarix.library.feature.trackableLinks.model.trackableLinkDetails

enum class Device {
    DESKTOP, MOBILE_DEVICE, TABLET_DEVICE,
}
